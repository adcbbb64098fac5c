package com.google.firebase.auth;

/** Stand-in for Firebase Auth's sign-in result. */
public class AuthResult {
}
