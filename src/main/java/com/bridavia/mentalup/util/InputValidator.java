package com.bridavia.mentalup.util;

public class InputValidator {

    // False when either field is empty or only blanks.
    public static boolean validateCredentials(String username, String password) {
        return username != null && !username.trim().isEmpty()
                && password != null && !password.trim().isEmpty();
    }
}
