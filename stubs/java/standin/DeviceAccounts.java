// Stand-in for what the outside sign-in services hold on the device and on their side: the account each one has
// on the device (the Google account, the Facebook, Twitter and Naver apps), which account is signed in with which
// tokens, and the services' own memory (Play games' achievements, scores, sessions...). A test sets the account a
// service signs in; with none set the user cancels. clear() forgets it all.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class DeviceAccounts {

    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String NAVER = "naver";

    public static final class Account {
        public final String id;
        public final String name;
        public final String email;
        public final String pictureUrl;
        public final List<Account> friends = new ArrayList<>();

        Account(String service, String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
            // The address is under the reserved .example domain, which does not resolve, so the
            // picture never loads. A real service gives a picture that loads.
            this.pictureUrl = "https://" + service + ".example/" + id + "/picture";
        }
    }

    /** An account signed in to a service, with the tokens the service gave it. */
    public static final class SignIn {
        public final Account account;
        public final String accessToken = UUID.randomUUID().toString();
        public final String secretToken = UUID.randomUUID().toString();

        SignIn(Account account) {
            this.account = account;
        }
    }

    private static final Map<String, Account> onDevice = new ConcurrentHashMap<>();
    private static final Map<String, SignIn> signedIn = new ConcurrentHashMap<>();
    private static final Map<String, Object> state = new ConcurrentHashMap<>();

    private DeviceAccounts() {
    }

    public static Account set(String service, String id, String name, String email) {
        Account account = new Account(service, id, name, email);
        onDevice.put(service, account);
        return account;
    }

    public static Account get(String service) {
        return onDevice.get(service);
    }

    /** Signs the service's device account in; null when the device has none (the user cancels). */
    public static SignIn signIn(String service) {
        Account account = onDevice.get(service);
        if (account == null)
            return null;
        SignIn signIn = new SignIn(account);
        signedIn.put(service, signIn);
        return signIn;
    }

    public static SignIn signedIn(String service) {
        return signedIn.get(service);
    }

    public static void signOut(String service) {
        signedIn.remove(service);
    }

    /** A service's own memory under a key, made on the first ask. */
    @SuppressWarnings("unchecked")
    public static <T> T state(String key, Supplier<T> make) {
        return (T) state.computeIfAbsent(key, k -> make.get());
    }

    public static void clear() {
        onDevice.clear();
        signedIn.clear();
        state.clear();
    }
}
