package torsalio;

/**
 * Route spinner entry: toString returns the route name so ArrayAdapter shows it; the value is the
 * route_code that the customer queries use ("all" for every route).
 */
public class Route {
	private String mText;
	private String mValue;

	public Route(String text, String value) {
		mText = text;
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	public String getText() {
		return mText;
	}

	@Override
	public String toString() {
		return mText;
	}
}
