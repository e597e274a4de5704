// Stand-in for the Millennial Media SDK, which no registry here serves: its checked exception.
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
