// Stand-in for the interstitial ad service: an ad request (test devices are accepted and ignored).
package unnamed;

public class AdRequestConfig {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequestConfig build() {
            return new AdRequestConfig();
        }
    }
}
