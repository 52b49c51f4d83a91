// Stand-in for the "Crypto" security provider of old Android platforms
// (org.apache.harmony.security.provider.crypto.CryptoProvider), which newer Android and the JVM lack.
// It offers only what the app asks for, SecureRandom SHA1PRNG, handed on to the JDK's SHA1PRNG: seeded
// before first use it gives the same bytes for the same seed, as the old provider did. The runs register
// it with -Djava.security.properties=stubs/crypto.security.
package org.apache.harmony.security.provider.crypto;

import java.security.Provider;

public final class CryptoProvider extends Provider {
	@SuppressWarnings("deprecation")
	public CryptoProvider() {
		super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
		put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
		put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
	}
}
