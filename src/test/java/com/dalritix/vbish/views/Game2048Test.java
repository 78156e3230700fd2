/*
 * Robolectric tests of Game2048View and of the score kept in the static
 * AppConstants.totalScore2048. The board is 16 ints read row by row (index = row * 4 + column, 0
 * for empty). Tests write the board in place, then swipe with a down and an up event, or call move
 * directly. open() starts Activity2048 so that touches reach the view. The assertions fix the
 * rules: a swipe that changes nothing adds no tile, each tile merges at most once per move, and a
 * tap after a game with no move left restarts with two tiles and score 0.
 */
package com.dalritix.vbish.views;

import android.view.MotionEvent;

import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.Activity2048;
import com.dalritix.vbish.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    private static Game2048View open() {
        return Robolectric.buildActivity(Activity2048.class).setup().get().findViewById(R.id.gameView);
    }

    private static void touch(Game2048View view, float dx, float dy) {
        // The swipe starts at (300, 300) and ends dx, dy away, and the larger component picks the
        // direction. So (10, 200) is down, (200, -10) is right, and (0, 0) serves as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    private static int tiles(Game2048View view) {
        int n = 0;
        for (int v : view.board)
            n += v == 0 ? 0 : 1;
        return n;
    }

    @Test
    public void swipesMergeScoreAndAddATileOnlyAfterAChange() {
        Game2048View view = open();
        assertEquals(2, tiles(view));
        int[] board = view.board;
        // Two 2s sit in column 0 (rows 0 and 1), and a 4 sits in the bottom-right corner.
        System.arraycopy(new int[]{2, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4}, 0, board, 0, 16);
        touch(view, 10, 200);
        // The 2s must merge into a 4 at the bottom of column 0 (index 12), and the 4 must stay at
        // 15. One random tile is added, and the merge scores 4.
        assertEquals(4, board[12]);
        assertEquals(4, board[15]);
        assertEquals(3, tiles(view));
        assertEquals(4, AppConstants.totalScore2048, 0);
        System.arraycopy(new int[]{0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, board, 0, 16);
        // A lone 2 already at the right edge cannot move, so the swipe must add no tile and leave
        // the score at 4.
        touch(view, 200, -10);
        assertEquals(2, board[3]);
        assertEquals(1, tiles(view));
        assertEquals(4, AppConstants.totalScore2048, 0);
    }

    @Test
    public void equalTilesMergeOncePerMove() {
        Game2048View view = new Game2048View(RuntimeEnvironment.getApplication(), null);
        System.arraycopy(new int[]{2, 2, 2, 2, 2, 2, 4, 0, 4, 4, 4, 0, 8, 0, 0, 8}, 0, view.board, 0, 16);
        // move(-1, 0) is a left move; called directly, it adds no random tile, so the board can be
        // compared exactly.
        assertTrue(view.move(-1, 0));
        // Row by row: 2 2 2 2 gives 4 4, not 8; 2 2 4 gives 4 4, because the new 4 does not merge
        // again; 4 4 4 merges the leftmost pair into 8 4; 8 _ _ 8 slides into 16. The score is 4 +
        // 4 + 4 + 8 + 16 = 36.
        assertArrayEquals(new int[]{4, 4, 0, 0, 4, 4, 0, 0, 8, 4, 0, 0, 16, 0, 0, 0}, view.board);
        assertEquals(36, AppConstants.totalScore2048, 0);
    }

    @Test
    public void fullBoardWithoutEqualNeighboursIsOverAndATapStartsAgain() {
        Game2048View view = open();
        int[] board = view.board;
        // 4 << k gives 4, 8, 16 and so on up to 131072, all different, so no two neighbours match.
        for (int k = 0; k < 16; k++)
            board[k] = 4 << k;
        // Setting board[0] to 8 makes it equal to board[1], so a sideways move is still possible.
        // The upward swipe changes nothing, yet the tap after it must not restart.
        board[0] = 8;
        AppConstants.totalScore2048 = 8;
        touch(view, 0, -200);
        touch(view, 0, 0);
        assertEquals(16, tiles(view));
        // With a 2 in the corner no neighbours match and no move is left, so the tap after the
        // swipe must restart with two tiles and score 0.
        board[0] = 2;
        touch(view, 0, -200);
        touch(view, 0, 0);
        assertEquals(2, tiles(view));
        assertEquals(0, AppConstants.totalScore2048, 0);
    }
}
