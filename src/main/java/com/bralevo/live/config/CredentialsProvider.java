package com.bralevo.live.config;

import java.util.Random;

/**
 * A family of test accounts that share one password. User names are made from the pattern by
 * putting a random digit in place of each '#', so "demo####" gives names like "demo4071".
 */
public class CredentialsProvider {

    private static final char DIGIT_PLACEHOLDER = '#';

    private static final Random RANDOM = new Random();

    private final String usernamePattern;

    private final String password;

    public CredentialsProvider(String usernamePattern, String password) {
        this.usernamePattern = usernamePattern;
        this.password = password;
    }

    /**
     * Returns a new user name on every call.
     */
    public String generateUsername() {
        StringBuilder username = new StringBuilder(usernamePattern.length());
        for (char c : usernamePattern.toCharArray()) {
            username.append(c == DIGIT_PLACEHOLDER ? (char) ('0' + RANDOM.nextInt(10)) : c);
        }
        return username.toString();
    }

    public String getUsernamePattern() {
        return usernamePattern;
    }

    public String getPassword() {
        return password;
    }
}
