// Stand-in for an ad service's full-screen interstitial ad: it shows nothing and records each show.
package ads;

public class Interstitial {
	public int shows;

	public void show(){
		++shows;
	}
}
