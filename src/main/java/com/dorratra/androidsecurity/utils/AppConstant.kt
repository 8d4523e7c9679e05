/*
 * Holds compile-time constants, mostly page addresses built by appending a file name to
 * android_security_info. Because each is a const val, the Kotlin compiler folds every
 * concatenation and inlines the resulting string at each use site, so nothing is computed at
 * runtime. Several names are aliases that reuse another constant's exact value, such as the group
 * assigned from coming_soon_info. A number of entries are written as full literals instead, and
 * these do not change when android_security_info is edited.
 */
package com.dorratra.androidsecurity.utils

object AppConstant {
    /**
     * The trailing slash here is what separates the host from every file name appended below, so
     * android_security_info + "qr.png" already yields a well-formed path; changing this one value
     * retargets every derived constant at once.
     */
    const val android_security_info = "http://lab.example/"
    /**
     * BASE_URL is the same host without the trailing slash, so a path appended to it would need
     * its own leading slash; no constant in this object is built from it.
     */
    const val BASE_URL = "http://lab.example"
    /**
     * login_bypass, bruteforce and html5Controls are complete literals rather than concatenations,
     * so they must be edited separately if the host changes.
     */
    const val login_bypass = "http://lab.example/web/task-login.php"
    const val bruteforce = "http://lab.example/web/task-brute.php"
    const val html5Controls = "http://lab.example/web/task-html5.php"
    /**
     * client_ip holds only the host name, with no scheme and no path.
     */
    const val client_ip = "lab.example"
    /**
     * header and pref are plain strings, not addresses, and nothing here is concatenated onto
     * them.
     */
    const val header = "labApp"
    /**
     * QRCode names an image file, while qr near the end names a separate page; the two values
     * differ and are not interchangeable.
     */
    const val QRCode = android_security_info + "qr.png"
    const val web_socket = android_security_info + "ws.php"
    const val web_socket_task = android_security_info + "ws_task.php"
    const val shared_preferences = android_security_info + "sp.php"
    const val content_providers = android_security_info + "cp.php"
    const val firebase_real_time_databases = android_security_info + "frtd.php"
    const val realm_databases_unencrypted = android_security_info + "redue.php"
    const val realm_databases_encrypted = android_security_info + "rde.php"
    const val SQLite_databases_encrypted = android_security_info + "sqli3e.php"
    const val SQLite_databases_unencrypted = android_security_info + "sqli3ue.php"
    const val keyStore = android_security_info + "ks.php"
    const val keyChain = android_security_info + "kc.php"
    const val file_base = android_security_info + "efile.php"
    const val ip = android_security_info + "eip.php"
    const val hardware_spec = android_security_info + "hws.php"
    const val check_operator_name = android_security_info + "copn.php"
    const val keyboard_cache = android_security_info + "kbc.php"
    const val traffic_analysis = android_security_info + "ta.php"
    const val device_id = android_security_info + "did.php"
    const val SSAID_ANDROIDID = android_security_info + "ssaid.php"
    const val MEID = android_security_info + "meid.php"
    const val DeviceMAC = android_security_info + "dmac.php"
    const val virtual_phone_no = android_security_info + "vpnu.php"
    const val GPSLocation = android_security_info + "gps.php"
    const val IMSI = android_security_info + "imsi.php"
    const val IMEI = android_security_info + "imei.php"
    const val ESN = android_security_info + "esn.php"
    /**
     * DeviceID is built from the same file name as device_id above, so both names resolve to an
     * identical string.
     */
    const val DeviceID = android_security_info + "did.php"
    const val insecure_data_storage = android_security_info + "ids.php"
    const val external_storage = android_security_info + "es.php"
    const val internal_storage = android_security_info + "is.php"
    const val root_detection = android_security_info + "rd.php"
    const val su_binary = android_security_info + "subi.php"
    const val su_exists = android_security_info + "suex.php"
    const val rw_system = android_security_info + "rwfi.php"
    const val root_management_app = android_security_info + "rma.php"
    const val root_cloaking_apps = android_security_info + "rca.php"
    const val busy_box_binary = android_security_info + "bbb.php"
    const val potentially_dangerous_apps = android_security_info + "pda.php"
    const val test_keys = android_security_info + "tkey.php"
    const val debug_flag = android_security_info + "deb.php"
    const val dangerous_props = android_security_info + "dprop.php"
    const val emulator_detection = android_security_info + "ed.php"
    const val emulator_detection_main = android_security_info + "emu.php"
    const val qemu = android_security_info + "qemu.php"
    const val check_package_name = android_security_info + "cpack.php"
    const val backdoor1 = android_security_info + "bd1.php"
    const val backdoor2 = android_security_info + "bd2.php"
    const val backdoor3 = android_security_info + "bd3.php"
    const val backdoor4 = android_security_info + "bd4.php"
    const val backdoor5 = android_security_info + "bd5.php"
    const val backdoor6 = android_security_info + "bd6.php"
    const val backdoor7 = android_security_info + "bd7.php"
    /**
     * Every name assigned from coming_soon_info resolves to this same page; to give one of them
     * its own page, replace that alias with a new concatenation, because editing coming_soon_info
     * itself would move all of them together.
     */
    const val coming_soon_info = android_security_info + "soon.php"
    const val CheckingTracerPid = coming_soon_info
    const val PMSHookDetection = coming_soon_info
    const val DebuggableFlag = coming_soon_info
    const val SafetyNet = coming_soon_info
    const val UsingForkAndptrace = coming_soon_info
    const val TimerChecks = coming_soon_info
    const val FridaDetection = coming_soon_info
    const val Anti_Debuggingdetection = android_security_info + "antid.php"
    const val isDebuggerConnected = android_security_info + "isdebug.php"
    const val debugger_detection = android_security_info + "dd.php"
    /**
     * JDWP_RelatedDataStructures is also an alias of coming_soon_info, making eight names in this
     * object that share that value.
     */
    const val JDWP_RelatedDataStructures = coming_soon_info
    const val pref = "Str"
    const val SQL_injection = android_security_info + "sqli.php"
    const val _2FAOTP = android_security_info + "otp.php"
    const val Native_Function_Call = android_security_info + "nativec.php"
    const val warnings_logs = android_security_info + "logw.php"
    const val error_logs = android_security_info + "loge.php"
    const val debug_logs = android_security_info + "logd.php"
    const val verbose_logs = android_security_info + "logv.php"
    const val informational_logs = android_security_info + "logi.php"
    const val wtf_logs = android_security_info + "wtf.php"
    const val logs = android_security_info + "log.php"
    const val app_backup = android_security_info + "ab.php"
    /**
     * SQLi is an alias of SQL_injection, so the two names always hold the same string.
     */
    const val SQLi = SQL_injection
    const val HTML5Controls = android_security_info + "hemp5.php"
    const val DefaultCredentials = android_security_info + "defcred.php"
    /**
     * This entry and the other https literals in this block do not follow android_security_info,
     * so a change of host leaves them untouched.
     */
    const val ClientSideValidationBypass = "https://lab.example/clientval.php"
    const val OldBackupFiles = android_security_info + "back.php"
    const val MetafilesInfoLeakage = "https://lab.example/meta.php"
    const val EncodingHashing = "https://lab.example/enc-hash.php"
    const val RPATH = android_security_info + "rpath.php"
    const val ReviewCommentAndMetadata = android_security_info + "revcom.php"
    const val InsecureDirectObjectReference = "https://lab.example/idor.php"
    const val UnrestrictedFileUpload = "https://lab.example/fileup.php"
    const val ServerFingerprint = "https://lab.example/finger.php"
    const val GuessableSessionID = "https://lab.example/gsess.php"

    /**
     * The _Task constants insert the web/ directory after the base; for example
     * DefaultCredentials_Task is android_security_info followed by "web/task-defcred.php", while
     * DefaultCredentials sits directly under the base.
     */
    const val DefaultCredentials_Task = android_security_info + "web/task-defcred.php"
    const val ClientSideValidationBypass_Task = android_security_info + "web/task-form.php"
    const val OldBackupFiles_Task = android_security_info + "web/task-oldback.php"
    const val MetafilesInfoLeakage_Task = android_security_info + "web/task-meta.php"
    const val EncodingHashing_Task = android_security_info + "web/task-enc-hash.php"
    const val ReviewCommentAndMetadata_Task = android_security_info + "web/task-comment.php"
    const val InsecureDirectObjectReference_Task = android_security_info + "web/task-idor.php"
    const val UnrestrictedFileUpload_Task = android_security_info + "web/task-upload.php"
    const val ServerFingerprint_Task = android_security_info + "web/task-fingerprint.php"
    const val GuessableSessionID_Task = android_security_info + "web/task-session.php"
    const val WebApplication = android_security_info + "web.php"

    const val Symmetric_encryption = android_security_info + "senc.php"
    const val AsymmetricEncryption = android_security_info + "aenc.php"
    const val CustomImplementations = android_security_info + "cienc.php"
    const val Hardcoded_Secret = android_security_info + "hardco.php"

    const val Authentication = android_security_info + "auth.php"
    const val XXE = android_security_info + "xxe.php"
    const val ConfirmCredentials = android_security_info + "ccr.php"
    const val Loginbypass = android_security_info + "loginby.php"
    const val Biometric = android_security_info + "bio.php"
    /**
     * UserPasswordEnumeration and JWTMisconfiguration are full https literals, whereas their _Task
     * counterparts below are built from android_security_info.
     */
    const val UserPasswordEnumeration = "https://lab.example/userenum.php"
    const val JWTMisconfiguration = "https://lab.example/jwtmis.php"

    const val RESTAPIHTTPMethods_Task = android_security_info + "web/task-rest-method.php"
    const val XXE_Task = android_security_info + "web/task-xxe.php"
    const val ApplicationLock = android_security_info + "al.php"
    const val JWTMisconfiguration_Task = android_security_info + "web/task-jwt.php"
    const val UserPasswordEnumeration_Task = android_security_info + "web/task-adminlogin.php"

    const val AES = android_security_info + "aes.php"

    const val CaesarCipher = android_security_info + "ciph.php"

    const val DES = android_security_info + "des.php"

    const val RSA = android_security_info + "rsa.php"

    const val Hashing = android_security_info + "hash.php"

    const val Memory = android_security_info + "mm.php"

    const val Signatures = android_security_info + "sig.php"

    const val RC4 = android_security_info + "rc4.php"

    const val Paste_board = android_security_info + "pb.php"

    const val MD5 = android_security_info + "md5.php"

    const val Obfuscator = android_security_info + "obf.php"

    const val Screenshots = android_security_info + "ss.php"

    const val Activity_data = android_security_info + "ad.php"

    const val MD4 = android_security_info + "md4.php"

    const val User_dictionary_cache = android_security_info + "udc.php"

    const val SHA1 = android_security_info + "sha1.php"

    const val Packers = android_security_info + "pack.php"

    const val WeakRandomNumber = android_security_info + "wrn.php"

    const val WeakKeyGeneration = android_security_info + "wkg.php"

    const val Bruteforce = android_security_info + "bf.php"

    const val Blowfish = android_security_info + "blowfish.php"

    const val WeakerPadding = android_security_info + "wp.php"

    const val predictable_initialization_vector = android_security_info + "piv.php"

    const val public_key_pinning = android_security_info + "pkp.php"

    const val public_key_pinning0 = android_security_info + "pkp0.php"

    const val public_key_pinning1 = android_security_info + "pkp1.php"

    const val public_key_pinning2 = android_security_info + "pkp2.php"

    const val public_key_pinning3 = android_security_info + "pkp3.php"

    const val non_http_traffic = android_security_info + "nohttp.php"

    const val http_traffic = android_security_info + "http.php"

    const val https_traffic = android_security_info + "https.php"

    const val tcp_traffic = android_security_info + "tcp.php"

    /**
     * tcp_port and udp_port are Int constants rather than addresses; 65000 and 65001 both lie
     * inside the 0 to 65535 range of valid port numbers.
     */
    const val tcp_port = 65000

    const val udp_traffic = android_security_info + "udp.php"

    const val udp_port = 65001

    const val web_socket_traffic = android_security_info + "wst.php"

    const val web_socket_secure = android_security_info + "wss.php"

    /**
     * XXEDetails is an https literal and holds a different value from XXE, which is built from the
     * base.
     */
    const val XXEDetails = "https://lab.example/xxe.php"

    const val deeplink = android_security_info + "deeplink.php"

    const val XPATHInjection = "https://lab.example/xpath.php"

    const val RESTAPIHTTPMethods = "https://lab.example/restapi.php"

    const val OTPBruteforce = "https://lab.example/otpbrute.php"

    const val JavaScriptInfoleak = "https://lab.example/js-info.php"

    const val S3BucketMisconfiguration = "https://lab.example/s3.php"

    const val RIACrossDomainPolicy = "https://lab.example/ria.php"

    /**
     * XXETask and XXE_Task point to different file names, so despite the similar names they are
     * distinct pages.
     */
    const val XXETask = android_security_info + "web/task-xxe-json.php"

    const val S3BucketMisconfigurationTask = android_security_info + "web/task-s3.php"

    const val RFI = "https://lab.example/rfi.php"

    /**
     * RFI_Task is a full https literal that already contains the web/ directory, so unlike most
     * _Task entries it is not derived from android_security_info.
     */
    const val RFI_Task = "https://lab.example/web/task-rfi.php"

    const val CrossSiteScripting = android_security_info + "xss.php"

    const val SSRF = "https://lab.example/ssrf.php"

    const val SSRF_Task = android_security_info + "web/task-ssrf.php"

    const val OTPBruteforce_Task = android_security_info + "web/task-otp.php"

    const val SSIT = android_security_info + "ssti.php"

    /**
     * SSTI_Task carries an explicit port number and its own trailing slash, and unlike SSIT above
     * it is not built from android_security_info.
     */
    const val SSTI_Task = "http://lab.example:1337/"

    const val XPATHInjection_Task = android_security_info + "web/task-xpath.php"

    const val MessageAuthenticationCodes = android_security_info + "mac.php"

    const val _3DES = android_security_info + "3des.php"

    const val _RC2 = android_security_info + "rc2.php"

    const val JavaScriptInfoleak_Task = android_security_info + "web/task-js.php"

    const val RIACrossDomainPolicy_Task = android_security_info + "web/task-ria.php"

    /**
     * https_traffic_task and web_socket_secure_task are https literals, while http_traffic_task
     * between them is built from the base, so a change of host touches both forms.
     */
    const val https_traffic_task = "https://lab.example/https_task.php"

    const val http_traffic_task = android_security_info + "http_task.php"

    const val web_socket_secure_task = "https://lab.example/wss_task.php"

    const val BinaryProtection = android_security_info + "bp.php"

    const val File_system_expose = android_security_info + "fse.php"

    const val encryption = android_security_info + "enc.php"

    const val qr = android_security_info + "qr.php"

    const val safetynet = android_security_info + "safe.php"

    const val user_interface = android_security_info + "ui.php"

    /**
     * A new entry can follow the same pattern of appending a file name to android_security_info;
     * the right-hand side must stay a compile-time constant expression, or the const modifier will
     * not compile.
     */
    const val using_running_process = android_security_info + "urp.php"
}
