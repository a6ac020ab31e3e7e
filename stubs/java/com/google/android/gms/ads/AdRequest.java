// Stand-in for the ads SDK's AdRequest, which no registry here serves: a request that carries
// nothing, for the project's code to build and hand on.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The flag is dropped, whereas the ads SDK's builder records it on the request it builds.
         */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
