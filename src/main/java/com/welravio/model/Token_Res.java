/*
 * Reads a reply whose token sits in a nested body; a reply without a body makes getBody return
 * null.
 */
package com.welravio.model;

public class Token_Res {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String txnToken;

        public String getTxnToken() {
            return txnToken;
        }
    }
}
