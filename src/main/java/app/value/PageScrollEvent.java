package app.value;

/**
 * Posted when the audio group pager starts or stops scrolling, so that lists on its pages can stop
 * what they show in motion.
 */
public class PageScrollEvent {
}
