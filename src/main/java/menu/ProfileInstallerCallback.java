package menu;

import java.io.Serializable;

/**
 * Told of profile installer results and diagnostics.
 */
public interface ProfileInstallerCallback {

    void onInstallResult(int code, Serializable throwable);

    void onBaselineResult(BillingSession session, boolean error);

    boolean isSkipped(BillingSession session);

    void logCompressedProfile();
}
