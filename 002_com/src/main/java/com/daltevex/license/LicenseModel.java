package com.daltevex.license;

/**
 * The licence data a user entered: a user name and a licence key.
 * <p>
 * A key is written as six groups of five characters separated by dashes
 * ({@code XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX}), so it is {@value #KEY_LENGTH} characters long.
 * Keys are issued and checked by the maker's licence server, which this program cannot reach:
 * {@link #verify()} checks only what it can check here and otherwise answers that the key is invalid.
 */
public class LicenseModel {

    /** The length of a licence key, dashes included. */
    public static final int KEY_LENGTH = 35;

    /**
     * The outcome of a verification; each but {@link #Valid} names the message (a resource key) to show.
     */
    public enum State {
        Valid(null),
        EmptyUser("action.register.empty.username"),
        EmptyKey("action.register.empty.key"),
        InvalidLength("action.register.invalid.length"),
        InvalidKey("action.register.invalid.key");

        private final String messageKey;

        State(String messageKey) {
            this.messageKey = messageKey;
        }

        /**
         * @return the resource key of the message explaining this state, null for {@link #Valid}
         */
        public String getMessageKey() {
            return messageKey;
        }
    }

    private final String user;
    private final String key;

    /**
     * @param user the user name, may be null
     * @param key  the licence key, may be null
     */
    public LicenseModel(String user, String key) {
        this.user = user;
        this.key = key;
    }

    public String getUser() {
        return user;
    }

    public String getKey() {
        return key;
    }

    /**
     * Checks the licence data. Without the licence server no key can be confirmed, so a well-formed key
     * is answered {@link State#InvalidKey}.
     *
     * @return the state of the licence
     */
    public State verify() {
        if (user == null || user.trim().isEmpty()) {
            return State.EmptyUser;
        }
        if (key == null || key.trim().isEmpty()) {
            return State.EmptyKey;
        }
        if (key.trim().length() != KEY_LENGTH) {
            return State.InvalidLength;
        }
        return State.InvalidKey;
    }
}
