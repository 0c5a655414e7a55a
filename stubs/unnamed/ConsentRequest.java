// Stand-in for the consent service: a consent request (test devices are accepted and ignored).
package unnamed;

public class ConsentRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
