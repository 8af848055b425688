package de.velrato.boschsi.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.velrato.boschsi.android.R;

@RunWith(RobolectricTestRunner.class)
public class EmobilityAppTest {

    @Test
    public void applicationStartsAndReadsResourcesThroughCommittedR() {
        EmobilityApp app = (EmobilityApp) RuntimeEnvironment.getApplication();

        assertNotNull(app.getPrefs());
        assertEquals("eMobility", app.getString(R.string.app_name));
        assertEquals("language", app.getResources().getStringArray(R.array.option_keys)[0]);
    }
}
