/*
 * Integer result codes: 1 marks success and -1 marks an error.
 */
package com.valvirex.alfawzan.data;

public class StatusCode {
    public final static int SUCCESS = 1;
    public final static int ERROR = -1;
}
