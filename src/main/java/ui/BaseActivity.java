package ui;

import android.app.Activity;

// Base of the game's one activity; the game's files hold the running activity under this type
// (EngineUtil.activity) and call only Activity methods on it.
public abstract class BaseActivity extends Activity {
}
