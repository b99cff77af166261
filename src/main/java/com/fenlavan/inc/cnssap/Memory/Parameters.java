package com.fenlavan.inc.cnssap.Memory;

public class Parameters {

    public static class Config {

        public static class ConfigSystem {

            /**
             * Base address of the server, ending with "/", e.g. "http://127.0.0.1:8080/".
             */
            public static String url(String host, String port, String protocol) {
                return protocol + host + ":" + port + "/";
            }
        }
    }
}
