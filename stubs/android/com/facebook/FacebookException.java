// Stand-in for Facebook Login's com.facebook.FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
}
