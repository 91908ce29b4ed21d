/*
 * Reads a reply shaped as result, then a product list, then a status with a code and a message for
 * each item.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class OnestoreResponse {
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private ArrayList<OnstoreProductItem> product;

        public ArrayList<OnstoreProductItem> getProduct() { return product; }
    }

    public static class OnstoreProductItem {
        private Status status;

        public Status getStatus() { return status; }

        /**
         * code and message are both Strings, so callers compare code as text rather than as a
         * number.
         */
        public static class Status {
            private String code;
            private String message;

            public String getCode() { return code; }
            public String getMessage() { return message; }
        }
    }
}
