/*
 * Timer task whose every run passes its stored DisplayHolder and ListScreen to the static
 * DisplayHolder.refresh call.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    private final ListScreen request;
    private final DisplayHolder loader;
    RefreshTask(DisplayHolder loader, ListScreen request){
        this.loader = loader;
        this.request = request;
    }

    public final void run(){
        DisplayHolder.refresh(loader, request);
    }
}
