// Stand-in for the consent service: told once the user's answer is stored.
package unnamed;

public abstract class ConsentCallback {
    public abstract void onReady();
}
