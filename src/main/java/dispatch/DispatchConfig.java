package dispatch;

import java.util.Arrays;
import java.util.List;

/**
 * The server groups to choose from and the callback told of the choice.
 */
public final class DispatchConfig {
    public DispatchCallback callback;

    public List<DispatchType> getTypes() {
        return Arrays.asList(DispatchType.values());
    }
}
