package menu;

import java.io.Serializable;

/**
 * Told of profile installer results and diagnostics.
 */
public interface ProfileInstallerCallback {

    void onInstallResult(int code, Serializable throwable);

    void onBaselineResult(AppMenu session, boolean error);

    boolean isSkipped(AppMenu session);

    void logCompressedProfile();
}
