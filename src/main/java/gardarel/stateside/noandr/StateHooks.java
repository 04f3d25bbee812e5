package gardarel.stateside.noandr;

/**
 * A state that wants to know when the machine enters and leaves it.
 */
public interface StateHooks {
    void enter();

    void exit();
}
