package events;

/**
 * Posted on the event bus when the user leaves this tab of the main screen for another one.
 */
public class ThirdTabSelectedEvent {
}
