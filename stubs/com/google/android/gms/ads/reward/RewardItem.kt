// Stand-in for Google Mobile Ads reward.RewardItem: never handed out, since nothing rewards.
package com.google.android.gms.ads.reward

interface RewardItem
