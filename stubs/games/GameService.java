// Stand-in for a game service's leaderboard: it sends nothing and records each submitted score.
package games;

import java.util.ArrayList;
import java.util.List;

public class GameService {
	public final List<Integer> scores=new ArrayList<Integer>();

	public void submitScore(int score){
		scores.add(score);
	}
}
