/*
 * Stand-in: a placeholder for the customtabs library's client, which no registry serves.
 */
package android.support.customtabs;

/**
 * Empty, unlike the library class, which offers warmup and newSession.
 */
public class CustomTabsClient {
}
