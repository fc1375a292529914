/* Stand-in for the Baidu ad SDK's native request parameters (com.baidu.mobad.feeds): the asked size. */
package com.baidu.mobad.feeds;

public class RequestParameters {
    private final int width;
    private final int height;

    RequestParameters(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(width, height);
        }
    }
}
