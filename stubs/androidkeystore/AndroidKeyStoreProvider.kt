// Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: KeyGenerator "AES" made from a
// KeyGenParameterSpec (a real AES key, kept under the spec's alias in memory) and KeyStore "AndroidKeyStore"
// (load(null), getEntry/getKey/containsAlias/aliases of those keys). Keys are plain SecretKeySpec, so the default
// Cipher provider encrypts with them. Installed by the tests and the run (AndroidKeyStoreProvider.install()),
// where a device would have it; the app never installs it.
package androidkeystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

@Suppress("DEPRECATION")
class AndroidKeyStoreProvider : Provider(NAME, 1.0, "Stand-in for the Android Keystore provider") {

    init {
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        put("KeyStore.$NAME", AndroidKeyStore::class.java.name)
    }

    /** Makes an AES key for the alias of the KeyGenParameterSpec it is initialised with, and stores it. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var keySize = 256
        private var random: SecureRandom = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Read by name, so a KeyGenParameterSpec of any class loader is taken.
            val spec = params ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            alias = spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String
            val size = spec.javaClass.getMethod("getKeySize").invoke(spec) as Int
            if (size > 0) keySize = size
            if (random != null) this.random = random
        }

        override fun engineInit(random: SecureRandom?) {
            throw IllegalStateException("KeyGenParameterSpec required")
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            throw IllegalStateException("KeyGenParameterSpec required")
        }

        override fun engineGenerateKey(): SecretKey {
            val name = alias ?: throw IllegalStateException("not initialised")
            val bytes = ByteArray(keySize / 8).also { random.nextBytes(it) }
            val key = SecretKeySpec(bytes, "AES")
            keys[name] = key
            return key
        }
    }

    /** The keys made by AesKeyGenerator, by alias. */
    class AndroidKeyStore : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = keyOf(alias)
        override fun engineGetEntry(alias: String?, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keyOf(alias)?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineContainsAlias(alias: String?): Boolean = (keyOf(alias) != null)
        override fun engineIsKeyEntry(alias: String?): Boolean = (keyOf(alias) != null)
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize(): Int = keys.size
        override fun engineDeleteEntry(alias: String?) {
            if (alias != null) keys.remove(alias)
        }
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias!!] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineGetCreationDate(alias: String?): Date? = if ((keyOf(alias) != null)) Date() else null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()

        private fun keyOf(alias: String?): SecretKey? = alias?.let { keys[it] }
    }

    companion object {
        const val NAME = "AndroidKeyStore"

        internal val keys = ConcurrentHashMap<String, SecretKey>()

        /** Registers the provider with java.security.Security (once per class loader; one left by another is replaced). */
        @JvmStatic
        @Synchronized
        fun install() {
            val present = Security.getProvider(NAME)
            if (present is AndroidKeyStoreProvider) return
            if (present != null) Security.removeProvider(NAME)
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
