// Stand-in for the Twitter sign-in and post library (needs paid API access and a network): signs in
// when asked and keeps the posted text.
package lib.util;

public final class TwitterClient {
    private static final TwitterClient instance = new TwitterClient();
    private boolean authorized;
    /** The last text posted, or null. */
    public String lastTweet;

    public static TwitterClient getInstance() {
        return instance;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /** The sign-in flow; here it always succeeds. */
    public void authorize() {
        authorized = true;
    }

    public boolean tweet(String text) {
        if (!authorized) return false;
        lastTweet = text;
        return true;
    }

    public void resetAuth() {
        authorized = false;
    }
}
