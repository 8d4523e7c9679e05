package com.dorratra.androidsecurity.utils.flag.model.sqli

/**
 * The lab's users for the SQL injection task: pass is the SHA-1 hex of the password, secret the
 * RSA-encrypted flag (Base64) or "0".
 */
class GetData(val data: List<SQLiUser>)

class SQLiUser(val user: String, val pass: String, val secret: String)
