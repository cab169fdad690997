package kitchen.a.ak_oven.drekkar;

/**
 * Run once the page's side of the bus has posted its init event ("DrekkarInit"); it gets the bus.
 */
public interface WhenReady {
    void run(EventBus bus);
}
