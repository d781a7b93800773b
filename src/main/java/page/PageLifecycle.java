package page;

/**
 * A landing page whose action button follows the ad app's download; it binds its
 * PageConfigController to the downloader while it lives.
 */
public interface PageLifecycle {
}
