/*
 * Runs one three-seat card game: it builds a 54-card deck, deals it one card per call, runs the
 * bidding that picks a landlord, checks and applies plays, and settles scores when a hand empties.
 * The call order is createPlayer for seats 0 to 2, then deal, then dealOne until it returns 0,
 * then bid or autoBid until they return non-zero, then startPlay, then play or autoPlay
 * alternating with nextTurn. Seat 1 is the seat driven through the selection marks (play,
 * toggleSelect, hasHint, drawBidOptions); seats 0 and 2 act through autoBid and autoPlay. The draw
 * methods only read this state, except drawEffect, which advances each seat's animation step.
 */
package com.valroto.ddz;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.HandScorer;
import unnamed.GameUtil;
import unnamed.Tile;

public final class CardTable
{

	/**
	 * Passed to each PlayerView made by createPlayer and used by setLevel to set the score
	 * multiple.
	 */
	private int level = 0;

	private Vector deck = new Vector(54);

	/**
	 * Cards taken out of the deck by a special deal; dealOne hands them to seat 1 on its turns
	 * before any random card.
	 */
	private Vector selected = null;

	private Image cardSheet = null;
	private int cardWidth = 0;
	private int cardHeight = 0;

	/**
	 * Indexed by seat 0 to 2; every method that indexes it needs all three seats created first.
	 */
	private PlayerView[] hands = new PlayerView[3];
	private int turn = 0;
	private int landlord = 0;
	private Vector playedCards;

	private HandScorer rules = HandScorer.getInstance();

	/**
	 * Highest accepted bid of the current round, 0 to 3; 0 means nobody has bid yet.
	 */
	private int bidScore = 0;

	private Tile[] bottomCards = new Tile[3];

	/**
	 * Static, so it is shared by every CardTable and is what getMultiple and doubleMultiple act
	 * on.
	 */
	private static int multiple = 1;

	/**
	 * Seat whose play is the one to beat; -1 means the seat to move leads and may play any valid
	 * pattern.
	 */
	private int lastPlayer = -1;

	private int lastWinner = -1;


	public CardTable()
	{
		cardSheet = GameUtil.loadImage("/puke.png");

		// The sheet is a 13-by-5 grid of cards, so for a 520x300 image each card is 40x60.
		cardWidth = cardSheet.getWidth() / 13;
		cardHeight = cardSheet.getHeight() / 5;
	}


	public final void createPlayer(int seat, int emoticonId)
	{
		if (hands == null) {
			hands = new PlayerView[3];
		}

		hands[seat] = new PlayerView(seat, emoticonId, level);

	}


	/**
	 * Rebuilds the full deck, applies the chosen special deal, picks a random first seat and
	 * resets all three seats.
	 */
	public final void deal(int specialDeal)
	{


		this.selected =  null;

		deck.removeAllElements();

		// Two tiles with first value 0 plus four rows of 13 make 2 + 52 = 54 cards.
		deck.addElement( new Tile((byte)0,(byte)0) );
		deck.addElement( new Tile((byte)0,(byte)1) );


		for (int j = 1; j < 5; j++) {
			for (int i = 0; i < 13; i++) {
				deck.addElement( new Tile((byte)j,(byte)i) );
			}
		}


		// special deals set fixed cards aside, which are later dealt to seat 1
		Tile tile = null;
		int i = 0;
		switch (specialDeal)
		{

			case 3:
				doubleMultiple(2);
				break;

			case 5:
				if (this.selected == null) {
					this.selected = new Vector(4);
				}

				for ( i = 1; i < 5; i++) {
					tile = new Tile( (byte)(i) , (byte)(1) );
					// Vector.removeElement removes the first element equal to the new tile by
					// equals, so this relies on Tile comparing by value.
					deck.removeElement(tile);
					this.selected.addElement(tile);
				}
				break;

			case 2:
				if (this.selected == null) {
					this.selected = new Vector(3);
				}

				for ( i = 1; i < 4; i++) {
					tile = new Tile( (byte)(i) , (byte)(1) );
					deck.removeElement(tile);
					this.selected.addElement(tile);
				}
				break;

			case 1:
				if (this.selected == null) {
					this.selected = new Vector(2);
				}

				for ( i = 1; i < 3; i++) {
					tile = new Tile( (byte)(i) , (byte)(1) );
					deck.removeElement(tile);
					this.selected.addElement(tile);
				}
				break;

			case 6:
				if (this.selected == null) {
					this.selected = new Vector(2);
				}

				tile = new Tile((byte)0 , (byte)1);
				deck.removeElement( tile );
				this.selected.addElement(tile);

				tile = new Tile((byte)0 , (byte)0);
				deck.removeElement(tile);
				this.selected.addElement(tile);
				break;

			case 4:
				// One random rank chosen by GameUtil.random(2, 8) is taken from all four rows,
				// giving seat 1 four matching cards.
				int power = GameUtil.random( 2 , 8 );

				if (this.selected == null) {
					this.selected = new Vector(4);
				}

				for ( i = 1; i < 5; i++) {
					tile = new Tile( (byte)(i) , (byte)(power) );
					deck.removeElement(tile);
					this.selected.addElement(tile);
				}
				break;

			case 0:
				// Clears any set-aside cards; other unlisted values leave selected null from the
				// start of the method.
				this.selected = null;
				break;
			default:
				;
		}

		playedCards = null;

		// dealOne deals from this seat onward, so the first card goes to a random seat.
		turn = GameUtil.random(0, 2);
		bidScore = 0;
		lastPlayer = -1;
		lastWinner = -1;

		hands[0].reset();
		hands[1].reset();
		hands[2].reset();

		return;
	}


	/**
	 * Gives one card per call and returns one less than the deck size seen on entry; callers stop
	 * once it returns 0.
	 */
	public final int dealOne()
	{
		int count = deck.size();

		Tile t = null;
		int n = 0;

		if ( count > 3 ) {
			// A set-aside card comes from selected, not the deck, so the deck does not shrink on
			// that call; with special deal 5, 47 deck cards plus 4 set-aside cards still give 17
			// cards to each seat.
			if (turn == 1 && selected != null && selected.size() > 0) {
				t = (Tile)selected.elementAt(0);
				hands[turn].addTile(t);
				selected.removeElementAt(0);
			}
			else {
				n = GameUtil.random( 0 , count-1 );

				t = (Tile)deck.elementAt(n);
				hands[turn].addTile(t);

				deck.removeElementAt(n);
			}
			// The turn advances on every card dealt, so seats receive cards in strict rotation.
			turn = (1 + turn) % 3;
		}
		else {
			// the last three cards become the bottom cards

			if (bottomCards == null) {
				bottomCards = new Tile[3];
			}

			n = GameUtil.random(0 , count-1);

			t = (Tile)deck.elementAt(n);

			// Counts 3, 2 and 1 fill slots 0, 1 and 2 in order.
			bottomCards[3-count] = t;

			deck.removeElementAt(n);
		}

		return -- count;
	}


	public final void refreshHands()
	{
		for (int i = 0; i < hands.length; i++) {
			HandScorer.sortTiles( this.hands[i].getHand() );
		}
	}



	private void drawCard(Graphics g, Tile tile, int x, int y)
	{
		GameUtil.drawRegion(
				g,
				this.cardSheet,
				tile.getCol() * cardWidth,
				tile.getRow() * cardHeight,
				cardWidth,
				cardHeight,
				0, x, y, 0);
	}


	/**
	 * Direction 1 draws every card face up at one point; directions 0 and 2 draw backs stepping 4
	 * pixels down, with 2 right-aligned on x.
	 */
	public final void drawCards(Graphics g, Vector cards, int x, int y, int dir)
	{
		if ( cards == null  ||  cards.size() == 0 ) {
			return;
		}

		int gap = 0;

		if (dir == 0) {
			gap = 4;
		}

		if (dir == 2) {
			gap = 4;
			x -= cardWidth;
		}

		Tile tile = null;
		for (Enumeration e = cards.elements(); e.hasMoreElements();) {
			tile = (Tile)e.nextElement();


			drawCard(g, (dir == 1) ? tile : Tile.BACK, x, y);

			y += gap;

		}
	}


	/**
	 * Cards overlap 10 pixels apart; direction 2 right-aligns the row on x, 1 centres it, 0
	 * left-aligns it. Five 40-pixel cards span 40 + 4*10 = 80 pixels, so direction 1 shifts x left
	 * by 40.
	 */
	public final void drawHand(Graphics g, Vector cards, boolean[] selected, int x, int y,int idx, int dir)
	{

		if (dir != 0) {
			if (dir == 2) {
				x -= cardWidth + (cards.size()-1) * 10;
			}
			else {
				x -= (cardWidth + (cards.size()-1) * 10) / 2;
			}
		}


		int num = 0;
		Tile tile = null;
		for (Enumeration e = cards.elements(); e.hasMoreElements();) {

			tile = (Tile)e.nextElement();
			int n = 0;
			// When given, the mark array must be at least as long as cards; a marked card is drawn
			// 5 pixels higher.
			if (selected != null && selected[num]) {
				n = -5;
			}
			drawCard(g, tile, x, y+n);
			if (idx == num) {
				GameUtil.drawImage(g, GameUtil.loadImage("/z_s.png"), x, y+n, (Graphics.BOTTOM|Graphics.LEFT));
			}

			x += 10;
			num ++;
		}

		return;
	}


	public final void drawPlayed(Graphics g)
	{
		// State 0 draws the pass image, a positive state draws the played cards and their effect,
		// and a negative state draws nothing.
		byte state = this.hands[0].getState();
		if (state == 0) {
			GameUtil.drawImage(g, GameUtil.loadImage("/buchu.png"), GameResources.playedPositions[0], GameResources.playedPositions[1], 0);
		}
		else if (state > 0) {
			drawHand(g, hands[0].getPlayed(), null , GameResources.playedPositions[0], GameResources.playedPositions[1], -1 , 0);

			drawEffect(g, hands[0], GameResources.playedPositions[0], GameResources.playedPositions[1] + 10);
		}

		state = this.hands[2].getState();
		if (state == 0) {
			GameUtil.drawImage(g, GameUtil.loadImage("/buchu.png"), GameResources.playedPositions[4], GameResources.playedPositions[5], Graphics.TOP|Graphics.RIGHT);
		}
		else if (state > 0) {
			drawHand(g, hands[2].getPlayed(), null , GameResources.playedPositions[4], GameResources.playedPositions[5], -1, 2);

			drawEffect(g, hands[2], GameResources.playedPositions[4] - 20, GameResources.playedPositions[5] + 10);
		}

		state = this.hands[1].getState();
		if (state == 0) {
			GameUtil.drawImage(g, GameUtil.loadImage("/buchu.png"), GameResources.playedPositions[2], GameResources.playedPositions[3],  Graphics.TOP|Graphics.HCENTER);
		}
		else if (state > 0) {
			drawHand(g, hands[1].getPlayed(), null , GameResources.playedPositions[2], GameResources.playedPositions[3], -1, 1);

			drawEffect(g, hands[1], GameResources.playedPositions[2], GameResources.playedPositions[3]);
		}


		return;
	}


	/**
	 * Each call draws one frame and advances animStep; when the step passes the effect's last
	 * frame the seat's state becomes -1, so drawPlayed stops drawing that seat.
	 */
	private static void drawEffect(Graphics g, PlayerView hand, int x, int y)
	{
		Image img = null;

		int animState = hand.getAnimState();
		int w, h;


		switch (animState)
		{
			case 1:
				img = GameUtil.loadImage("/hj.png");
				w = img.getWidth() / 3;
				h = img.getHeight();
				if (hand.animStep < 3) {
					GameUtil.drawImage(g, GameUtil.loadImage("/hj0.png"), x, y, Graphics.BOTTOM|Graphics.HCENTER);
					GameUtil.drawRegion(g, img, (hand.animStep % 3) * w, 0, w, h, 0, x-w/2, y, 0);
				}
				else {
					// From step 3 the image rises by step squared times 5: 45 pixels at step 3, up
					// to 180 at step 6.
					GameUtil.drawImage(g, GameUtil.loadImage("/hj0.png"), x, y-hand.animStep*hand.animStep*5, Graphics.BOTTOM|Graphics.HCENTER);
					GameUtil.drawRegion(g, img, (hand.animStep % 3) * w, 0, w, h, 0, x-w/2, y-hand.animStep*hand.animStep*5, 0);
				}
				if (++hand.animStep > 6) {
					hand.setState((byte)-1);
				}
				break;


			case 2:
				img = GameUtil.loadImage("/plane.png");
				// Slides left 40 pixels per step from the right edge of the canvas.
				GameUtil.drawImage(g, img, GameMidlet.getGameCanvas().getWidth() - hand.animStep*40, y, Graphics.VCENTER | Graphics.HCENTER);
				if (++hand.animStep > 6) {
					hand.setState( (byte)-1 );
				}
				break;



			case 3:
				img = GameUtil.loadImage("/zd.png");
				w = img.getWidth() / 4;
				h = img.getHeight();
				GameUtil.drawRegion(g, img, hand.animStep * w, 0, w, h, 0, x, y, 0);
				if (++hand.animStep > 3) {
					hand.setState((byte)-1);
				}
				break;
		}

	}


	public final void drawBids(Graphics g)
	{

		for (int player = 0; player < 3; player++) {
			hands[player].drawStatus(g);
		}

		updateTurns();

		return;
	}


	/**
	 * Only the seat to move gets animation state 1; both other seats get 0.
	 */
	public final void updateTurns()
	{
		hands[turn].setAnimState(1);

		hands[(turn + 1) % 3].setAnimState(0);

		hands[(turn + 2) % 3].setAnimState(0);

		return;
	}


	public final void drawBidOptions(Graphics g, int choice)
	{
		// Shown only while seat 1 is to move and has not bid yet (-1).
		if (turn == 1 && hands[turn].getBid() == -1) {
			Image border = GameUtil.loadImage("/chooseborder.png");
			Image bidLabels = GameUtil.loadImage("/jf.png");
			int width = bidLabels.getWidth() / 4;
			int optionWidth = border.getWidth() + 4;
			// Only bids above the current score are offered: with bidScore 1 there are three
			// options, 1 to 3, centred on seat 1's hand x.
			int selWidth = (4 - bidScore) * optionWidth;
			int centerX = GameResources.handPositions[turn << 1];

			int startX = centerX - (selWidth >> 1);
			for (int i = this.bidScore; i < 4; i++) {
				GameUtil.drawImage(g, GameUtil.loadImage("/chooseborder.png"), startX, 170, 0);
				GameUtil.drawRegion(g, bidLabels, i*width, 0, width, bidLabels.getHeight(), 0, startX+6, 173, 0);

				// choice is relative to the first offered option, and the random test makes the
				// highlight blink.
				if (choice == i -this.bidScore && GameUtil.random(0 , 1) == 1) {
					GameUtil.drawImage(g, GameUtil.loadImage("/choose.png"), startX, 170, 0);
				}

				startX += optionWidth;
			}
		}

		return;
	}


	/**
	 * A score is accepted only if it beats bidScore and is at most 3; anything else, including 4,
	 * is recorded as a pass of 0.
	 */
	public final int bid(int score)
	{
		if (score > bidScore && score <= 3) {
			bidScore = score;
			landlord = turn;
		}
		else {
			score = 0;
		}

		if (score == 0 || score == 4) {
			hands[turn].setBid(0);
		}
		else {
			hands[turn].setBid(score);
		}

		// A bid of 3 cannot be beaten, so bidding ends at once with a landlord (2).
		if (bidScore == 3) {

			return 2;
		}

		// A bid already recorded by the next seat means the round is complete: 1 if everyone
		// passed, 2 if someone bid; otherwise 0 with the turn passed on.
		if (hands[(turn + 1) % 3].getBid() != -1) {
			if ( this.bidScore == 0) {

				return 1;
			}
			else {
				return 2;
			}
		}
		else {
			turn = (turn + 1) % 3;
		}

		return 0;
	}


	/**
	 * Seat 1 gets no automatic bid and returns 0. For seats 0 and 2, under 20 repeats bidScore,
	 * which bid turns into a pass; 20 to 79 bids 3; 80 and up bids 4, also recorded as a pass.
	 */
	public final int autoBid()
	{
		switch (turn) {
			case 0:
			case 2:
				int score;

				int n = GameUtil.random( 0 , 100 );

				if (n < 20) {
					score =  bidScore;
				}
				else if (n < 40) {
					score = 3;
				}
				else if (n < 80) {
					score = 3;
				}
				else {
					score = 4;
				}

				return bid(score);
		}
		return 0;
	}


	public final void startPlay()
	{
		// The landlord takes the three bottom cards and leads the first play.
		turn = landlord;

		for (int i = 0; i < bottomCards.length; i++) {
			hands[turn].addTile( bottomCards[i] );
		}

		HandScorer.sortTiles( hands[turn].getHand() );

		if (playedCards == null) {
			playedCards = new Vector(2);
		}

		if (hands[1].getSelected() == null) {
			// The mark array is sized to seat 1's hand at this point; an existing array is kept
			// and cleared.
			hands[1].setSelected(new boolean[hands[1].getHand().size()]);
		}
		else {
			clearMarks();
		}

	}


	public final void drawLandlord(Graphics g)
	{
		Image dizhu = GameUtil.loadImage("/zhuang.png");
		GameUtil.drawImage(g, dizhu, PlayerView.seatPositions[landlord][0], PlayerView.seatPositions[landlord][1], Graphics.TOP|Graphics.LEFT);
		return;
	}


	public final int getTurn()
	{

		return turn;
	}


	/**
	 * Wraps a cursor over the offered options: with bidScore 1 there are 3, and -1 becomes (-1 +
	 * 3) % 3 = 2. Works for choice down to -m.
	 */
	public final int wrapBidChoice(int choice)
	{
		int m = 4 - bidScore;
		return (choice+m) % m;
	}


	public final int wrapCardIndex(int idx)
	{
		// An empty hand makes m zero, and the modulo then throws ArithmeticException.
		int m = hands[1].getHand().size();

		return (idx+m) % m;
	}


	/**
	 * Returns -2 for a pass while leading, 0 for a pass, -1 for an invalid or too weak pattern,
	 * and 1 when the marked cards are played.
	 */
	public final int play()
	{

		playedCards.removeAllElements();
		for (int i = 0; i < hands[1].getSelected().length; i++) {
			if ( hands[1].getSelected()[i] ) {
				playedCards.addElement(hands[1].getHand().elementAt(i));
			}
		}

		if ( playedCards.size() == 0 ) {
			if (lastPlayer == -1) {
				return -2;
			}
			return  0;

		}


		HandScorer.sortTiles(playedCards);

		int tryCode = rules.evaluate(playedCards);
		if (tryCode == -1) {
			return -1;
		}

		int brdCode = -1;
		if (lastPlayer != -1) {
			brdCode = rules.evaluate(hands[lastPlayer].getPlayed());
		}

		// While leading there is nothing to beat, so any valid pattern is accepted.
		if (brdCode == -1) {
			hands[1].setPlayed(playedCards);

			HandScorer.removeTiles(hands[turn].getHand() , hands[turn].getPlayed());

			clearMarks();
			lastPlayer = turn;

			return 1;
		}


		// The play is accepted only when compareCodes returns a positive result for the previous
		// play's code against this one.
		int r = HandScorer.compareCodes(brdCode, tryCode);

		System.out.println("r2="+r);

		if ( r < 0) {
			return -1;
		}

		if (r > 0) {
			hands[1].setPlayed(playedCards);

			HandScorer.removeTiles(hands[turn].getHand() , hands[turn].getPlayed());

			clearMarks();
			lastPlayer = turn;

			return 1;
		}

		return -1;
	}


	public final void resetPlay()
	{
		playedCards.removeAllElements();
		hands[1].getPlayed().removeAllElements();
		hands[1].setPlayed( (Vector)null );
		clearMarks();

		return;
	}


	/**
	 * Needs startPlay to have run, so that playedCards and seat 1's mark array exist.
	 */
	public final void clearMarks()
	{
		playedCards.removeAllElements();

		for(int i = 0 ; i < hands[1].getSelected().length ; i++) {
			hands[1].getSelected()[i] = false;
		}
	}


	public final void toggleSelect(int tile)
	{
		int m = hands[1].getHand().size();

		// Indices outside the current hand are ignored; mark i refers to hand position i.
		if (tile >= 0 && tile < m) {
			hands[1].getSelected()[tile] = ! hands[1].getSelected()[tile];
		}
	}


	public final PlayerView getPlayer(int seat)
	{
		return hands[seat];
	}


	public final void drawBottomCards(Graphics g, boolean faceUp)
	{

		int width = this.cardWidth + this.cardWidth;
		// Centres three cards: with a 240-pixel canvas and 40-pixel cards, startX is (240 - 120) /
		// 2 = 60.
		int startX = (GameMidlet.getGameCanvas().getWidth() - width - this.cardWidth) >> 1;

		GameUtil.drawImage(g, GameUtil.loadImage("/sanbg.png"), startX - 8, 0, 0);

		if (bottomCards != null) {
			int y = 4;
			for (int i = 0; i < this.bottomCards.length; i++) {
				if (bottomCards[i] != null) {
					drawCard(g, (faceUp) ? this.bottomCards[i] : Tile.BACK, startX, y);
				}

				// Empty slots still advance x, so each bottom card keeps its fixed slot while
				// being dealt.
				startX += this.cardWidth;
			}
		}

		return;
	}


	public final void autoPlay()
	{
		Vector cards = null;

		if (lastPlayer != -1) {
			// Following uses selection mode 2, or 4 when the landlord is involved as last player
			// or as the seat to move; leading uses mode 3.
			int type = 2;
			
			if (lastPlayer == landlord) {
				type = 4;
			}
			else if (turn == landlord) {
				type = 4;
			}
			cards = rules.selectTiles(this.hands[turn].getHand(), this.hands[lastPlayer].getPlayed(), type);

		}
		else {

			cards = rules.selectTiles(this.hands[turn].getHand(), null, 3);
		}

		HandScorer.removeTiles(this.hands[turn].getHand(), cards);

		// An empty or null choice is a pass and leaves lastPlayer unchanged.
		if (cards != null  &&  cards.size() > 0) {
			this.lastPlayer = turn;
		}


		this.hands[turn].setPlayed(cards);

		return;
	}


	public final boolean hasHint()
	{

		clearMarks();

		Vector cards = null;


		if (lastPlayer != -1) {
			cards = rules.selectTiles(hands[turn].getHand(), hands[lastPlayer].getPlayed(), 4);
		}
		else {
			cards = rules.selectTiles(hands[turn].getHand(), null, 4);
		}

		if ( cards == null ) {
			return false;
		}

		int idx = 0;

		for (Enumeration e = cards.elements(); e.hasMoreElements();) {
			// Marks each suggested card at its position in the hand of the seat to move.
			idx = hands[turn].getHand().lastIndexOf( e.nextElement() );
			hands[1].getSelected()[idx] = true;
		}

		return true;
	}


	public final void nextTurn()
	{

		// Before advancing, checks whether the seat that just moved has emptied its hand.
		if (hands[this.turn].getHand().size() == 0) {


			if (this.turn == this.landlord) {
				// With multiple 2 and bid 3, a winning landlord gets +12 and each other seat -6; a
				// losing landlord gets -12 and each other seat +6, so the scores sum to zero.
				hands[this.turn].setScore(  (this.multiple * this.bidScore) << 1  );
				hands[(this.turn+2) % 3].setScore(  (-this.multiple) * this.bidScore  );
				hands[(this.turn+1) % 3].setScore(  (-this.multiple ) * this.bidScore  );
			}
			else {
				hands[(this.landlord+2) % 3].setScore(   this.multiple * this.bidScore  );

				hands[(this.landlord+1) % 3].setScore(   this.multiple * this.bidScore  );

				hands[this.landlord].setScore(  (-2 * this.multiple) * this.bidScore   );
			}


			ProgressStore.getInstance().updateScores(hands);

			// The turn is not advanced once someone has won.
			lastWinner = this.turn;

			return;
		}


		this.turn = (this.turn+1) % 3;

		// a full round passed without anyone beating the last play
		if (this.turn == lastPlayer) {
			this.hands[0].clearTurn();
			this.hands[1].clearTurn();
			this.hands[2].clearTurn();
			// Clearing lastPlayer lets the seat that made the last unbeaten play lead anew.
			lastPlayer = -1;
		}
		else{
			this.hands[this.turn].clearTurn();
		}

		return;
	}


	public final int getLastWinner()
	{
		return lastWinner;
	}


	public final int getBidScore()
	{
		return bidScore;
	}


	public static int getMultiple()
	{
		return multiple;
	}


	public static void doubleMultiple(int i)
	{
		System.out.println("currMultiple="+multiple);

		// Doubles the shared multiple, for example 1, 2, 4.
		multiple <<= 1;
	}

	public final void drawPlayers(Graphics g)
	{
		if (this.hands == null) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			if (this.hands[i] == null) {
				continue;
			}
			this.hands[i].paint(g);
		}
	}


	public final void drawHandsAt(Graphics gfx, int left, int top)
	{
		if (this.hands == null) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			if (this.hands[i] == null) {
				continue;
			}
			this.hands[i].paintAt(gfx, left, top, Graphics.TOP | Graphics.RIGHT);
			
			// Each seat's score is drawn 20 pixels right of and below its row origin, and rows are
			// 60 pixels apart.
			GameResources.drawSmallNumber(gfx, this.hands[i].getScore(), left + 20, top + 20, Graphics.BOTTOM);
			
			top += 60;
		}
	}


	public final void setLevel(int level)
	{
		this.level = level;
		// Levels 0 and 1 give 1, levels 2 to 4 give 2, and levels 5 to 7 give 3; this overwrites
		// any earlier doubling.
		multiple = (level + 1) / 3 + 1;
	}


	public final void forfeit()
	{
		// Seat 1 is charged twice the stake, as a losing landlord would be; the other seats'
		// scores are saved as they stand.
		hands[1].setScore( (-this.multiple * bidScore) << 1  );

		ProgressStore.getInstance().updateScores(hands);

		return;
	}


	/**
	 * After this, hands is null, so methods that index it fail until createPlayer is called again.
	 */
	public final void release()
	{
		this.hands = null;
	}
}
