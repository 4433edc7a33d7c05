package com.facebook;

/** Stand-in for Facebook SDK 3's Response: the stand-in Request's answer, which carries nothing more. */
public class Response {
}
