/*
 * Stand-in for ResCon, the resource converter of the same system, which this project cannot get.
 * It converts and fetches nothing: it prints what it was asked to convert and exits 0.
 */
public class ResCon {
	public static void main(String[] args) {
		System.out.println("ResCon stand-in, asked to convert: " + String.join(" ", args));
	}
}
