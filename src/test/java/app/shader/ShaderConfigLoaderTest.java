package app.shader;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertNull;

import com.prilaren.utils.EncryptShaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shaderdata.ShaderStore;

@RunWith(RobolectricTestRunner.class)
public class ShaderConfigLoaderTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void anAbsentShaderConfigLeavesTheStoreEmptyWithoutKillingTheStartThread() {
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication());
        // The start runs this on a thread of its own, where an escaping exception ends the app.
        new ShaderConfigLoader().run();
        assertNull(ShaderStore.fsSource);
        assertNull(ShaderStore.wsSource);
    }
}
