package MovingBall;

/** The ad library's settings, which the game hands to GetAds. */
public class ConfigValue {

	public static int SmIdint = 1;

	public static String OnOffPath = "";
}
