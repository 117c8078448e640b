/*
 * Runs a single-threaded side-scrolling shooter on a MIDP canvas. run calls gameLoop, which resets
 * every static field, loads images and lays out the first two scenery chunks, then repeats one
 * pass per frame until the '0' key is held. Each pass reads the held key, updates jumping, falling
 * and chunk loading, then moves and aims the player. It then draws the background, scenery,
 * player, bullets and enemies, checks for landing on ground segments, masks everything outside a
 * 128-pixel square and repaints. Bullets, enemies, scenery and ground live in fixed pools of slots
 * marked free (0) or in use (-1); the add methods fill these slots and the process methods walk
 * them. screenImage, graphics and canvas are read but never assigned in this class, so they must
 * be set before run starts.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All game state is static and shared by every instance; the key callbacks pass input to gameLoop
 * only through lastKey.
 */
public class GameCanvas extends Canvas implements Runnable
{
	public static Random RNG;

	/**
	 * Sprite images. Each starts as a 1x1 placeholder in gameLoop and most are then replaced by a
	 * PNG resource. The legs1 and torso1 frames draw the player, and the legs2 and torso2 frames
	 * draw enemies.
	 */
	public static Image
		screenImage,
		backimg,
		legs1_1,
		legs1_2,
		legs1_3,
		legs1_4,
		legs1_5,
		legs1_6,
		legs1_7,
		legs1_8,
		legs2_1,
		legs2_4,
		legs2_3,
		legs2_2,
		torso1_1,
		torso1_2,
		torso1_3,
		torso1_4,
		torso1_5,
		torso1_6,
		torso1_7,
		torso1_8,
		torso1_9,
		torso1_10,
		torso1_11,
		torso1_12,
		torso1_13,
		torso1_14,
		torso1_15,
		torso1_16,
		torso1_17,
		torso1_18,
		torso2_1,
		torso2_6,
		lev1,
		lev2,
		lev3,
		lev4,
		lev5,
		player,
		playerrun1,
		playerrun2,
		playerrun10,
		playerrun11,
		playerrun12,
		playerrun3,
		playerrun4,
		playerrun5,
		playerrun6,
		playerrun7,
		playerrun8,
		playerrun9,
		imgelement;

	/**
	 * Text for the debug lines at the top of the screen. stayxstext, stayxetext and plxtext are
	 * rebuilt on each pass from stayxs, stayxe and plx.
	 */
	public static String
		width,
		height,
		stayxstext,
		stayxetext,
		plxtext,
		text2;

	/**
	 * Fixed-size pools whose slot objects are created once in gameLoop. A slot's enable field is
	 * -1 while in use and 0 while free, and the matching total counter tracks how many slots are
	 * in use.
	 */
	public static PositionState bullets[];
	public static SpriteSlot elements[];
	public static PlayerState enemies[];
	public static HorizontalSegment earth[];

	public static GameCanvas canvas;
	public static Graphics graphics;

	/**
	 * Flags use -1 for true and 0 for false. plx is the player's world x (0..191) and ply is its
	 * height above the baseline plground. xpointer is the scroll offset subtracted from world x
	 * when drawing. stay is -1 while standing on a segment spanning stayxs..stayxe, and jump
	 * counts the rising passes left. fire counts down from 100 after a shot, and playerr is the
	 * aim: 0 straight, 1 up, 2 down. scrs toggles between 0 and -1 to mark which chunk tag is
	 * current.
	 */
	public static int
		lastKey,
		keyCode,
		counters[],
		animpause,
		currentmlev,
		gamekey,
		fire,
		plx,
		level,
		isplayerrunnin,
		isplayerontheground,
		jump,
		key,
		minilev,
		middleofthescreen,
		minilevloaded,
		playerlegsanimation,
		playertorsoanimation,
		playerr,
		playerfacesright,
		plground,
		ply,
		right2load,
		stay,
		scrs,
		stayxs,
		stayxe,
		totalbullets,
		totalenemies,
		totalelements,
		totalearth,
		xpointer;

	/**
	 * XRIGHT is both the width of the visible square and the width of one scenery chunk. XLEFT is
	 * the x past which the view scrolls, and XBIGSTEP is the 64-pixel shift used to place chunks.
	 * PLAYERRUNNINEVERY is the pass count each walk frame lasts, and the MAX values cap the pool
	 * sizes.
	 */
	private static final int
		MAXBULLETS = 20,
		XLEFT = 64,
		XRIGHT = 128,
		MAXENEMIES = 20,
		PLAYERRUNNINEVERY = 15,
		MAXEARTHSEG = 5,
		MAXELEMENTS = 20,
		XBIGSTEP = 64;

	/**
	 * Copies the off-screen screenImage to the display and draws nothing of its own, so every
	 * frame must already be complete in that image when gameLoop requests a repaint.
	 */
	public void paint(final Graphics g)
	{
		g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Any exception ends the game: its stack trace is printed and the MIDlet is destroyed.
	 */
	public void run()
	{
		try
		{
			gameLoop();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// destroyApp(true) is also how gameLoop ends after the '0' key, so an error and a
			// normal quit leave the same way.
			FW.fw.destroyApp(true);
		}
	}

	/**
	 * Only the most recent press is kept; a second key pressed while the first is held replaces it
	 * in lastKey.
	 */
	public void keyPressed(final int keyCode)
	{
		GameCanvas.keyCode = keyCode;
		lastKey = keyCode;
	}

	/**
	 * Any release clears lastKey, so with two keys held, releasing either leaves the loop seeing
	 * no key until the next press.
	 */
	public void keyReleased(final int keyCode)
	{
		lastKey = 0;
	}

	/**
	 * Stores an enemy in the first free slot, at world x and height y above plground. r is the
	 * starting facing (0 toward the right, 1 toward the left), which processenemies overwrites on
	 * its first pass.
	 */
	public static void addenemy(final int x, final int y, final int r, final int l, final int t)
		throws Exception
	{
		boolean repeat = false;
		do
		{
			int i;
			for(i = 1; i <= MAXENEMIES; i++)
			{
				if(enemies[i-1].enable == 0)
				{
					enemies[i-1].x = x;
					enemies[i-1].y = y;
					enemies[i-1].r = r;
					enemies[i-1].l = l;
					enemies[i-1].t = t;
					enemies[i-1].enable = -1;
					totalenemies++;
					// Setting i to MAXENEMIES ends the scan after the first free slot, so each
					// call fills at most one slot. After the loop i is MAXENEMIES+1 whether or not
					// a slot was found, so with all slots in use nothing is stored and the body
					// runs once.
					i = MAXENEMIES;
				}
			}

			if(i == MAXENEMIES)
				repeat = true;
		}
		while(repeat);
	}

	/**
	 * Draws and steps each active enemy once per pass, using the player's world-to-screen mapping
	 * (x-xpointer-9 across, plground-y down). Enemies turn toward the player and walk 1 pixel per
	 * pass until they are 30 pixels away.
	 */
	public static void processenemies(final int range)
		throws Exception
	{
		for(int i=1; i<=MAXENEMIES;i++)
		{
			if(enemies[i-1].enable == -1)
			{
				enemies[i-1].runnin = 0;
				// When the view offset reaches 128, this wraps it to 0 and moves the enemy 128 to
				// the left, keeping its screen x unchanged. For example, x 200 at xpointer 128 and
				// x 72 at xpointer 0 both give screen x 63, matching gameLoop moving plx from 192
				// back to 64.
				if(xpointer >= XRIGHT)
				{
					xpointer = 0;
					enemies[i-1].x -= XRIGHT;
				}

				// turn towards the player
				if(enemies[i-1].x < plx)
					enemies[i-1].r = 0;

				// When x equals plx neither test matches, and the previous facing is kept.
				if(enemies[i-1].x > plx)
					enemies[i-1].r = 1;

				// Facing right, animl 0..2 picks legs2_1..legs2_3, and the torso sits 3 pixels
				// right of the legs.
				if(enemies[i-1].r == 0)
				{
					if(enemies[i-1].animl == 0)
						graphics.drawImage(
							legs2_1,
							enemies[i-1].x-xpointer-9,
							plground-enemies[i-1].y-5,
							Graphics.TOP | Graphics.LEFT);

					if(enemies[i-1].animl == 1)
						graphics.drawImage(
							legs2_2,
							enemies[i-1].x-xpointer-9,
							plground-enemies[i-1].y-5,
							Graphics.TOP | Graphics.LEFT);

					if(enemies[i-1].animl == 2)
						graphics.drawImage(
							legs2_3,
							enemies[i-1].x-xpointer-9,
							plground-enemies[i-1].y-5,
							Graphics.TOP | Graphics.LEFT);

					graphics.drawImage(
						torso2_1,
						enemies[i-1].x-xpointer-9+3,
						plground-enemies[i-1].y-20,
						Graphics.TOP | Graphics.LEFT);

					// The enemy steps only while more than 30 pixels left of the player; with plx
					// 100 it walks until x is 70. runnin marks the pass as walking for the leg
					// animation below.
					if (enemies[i-1].x < plx-30)
					{
						enemies[i-1].x++;
						enemies[i-1].runnin = -1;
					}
				}

				// Facing left uses one leg frame whatever animl is, with the torso 7 pixels left
				// of the legs.
				if(enemies[i-1].r == 1)
				{
					graphics.drawImage(
							legs2_4,
							enemies[i-1].x-xpointer-9,
							plground-enemies[i-1].y-5,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(
							torso2_6,
							enemies[i-1].x-xpointer-9-7,
							plground-enemies[i-1].y-20,
							Graphics.TOP | Graphics.LEFT);
					if (enemies[i-1].x > plx+30)
					{
						enemies[i-1].x--;
						enemies[i-1].runnin = -1;
					}
				}

				// Each enemy counts its own animt down as the player does animpause, so while it
				// walks its legs advance once every 16 passes, cycling through frames 0..2.
				if(enemies[i-1].animt > 0)
					enemies[i-1].animt--;

				// A standing enemy has its leg frame reset to 0, so it restarts from the first
				// frame when it next walks.
				if(enemies[i-1].runnin == -1)
				{
					if(enemies[i-1].animt == 0)
					{
						enemies[i-1].animl++;
						if(enemies[i-1].animl == 3)
							enemies[i-1].animl = 0;
						enemies[i-1].animt = PLAYERRUNNINEVERY;
					}
				}
				else
					enemies[i-1].animl = 0;
			}
		}
	}

	/**
	 * Adds a ground segment from xstart to xend at height y above plground. It is tagged with scr
	 * so clearground can remove a whole chunk. Like addenemy, it fills the first free of the 5
	 * slots and stores nothing when all are taken.
	 */
	public static void addground(final int xstart, final int xend, final int y, final int scr)
		throws Exception
	{
		boolean repeat = false;
		do
		{
			int i;
			for(i = 1; i <= MAXEARTHSEG; i++)
				if(earth[i-1].enable == 0)
				{
					earth[i-1].xs = xstart;
					earth[i-1].xe = xend;
					earth[i-1].y = y;
					earth[i-1].scr = scr;
					earth[i-1].enable = -1;
					totalearth++;
					i = MAXEARTHSEG;
				}

			if(i == MAXEARTHSEG)
				repeat = true;
		}
		while(repeat);
	}

	/**
	 * Places each active segment on the world x axis from its chunk tag and checks whether the
	 * falling player lands on it. Nothing is drawn for a segment; it only stops the fall that
	 * gameLoop applies on each pass.
	 */
	public static void processground(final int range)
		throws Exception
	{
		int i, xs, xe;

		for(i=1;i<=MAXEARTHSEG;i++)
		{
			if(earth[i-1].enable == -1)
			{
				// segment position depends on which screen half it belongs to
				if(plx >= XRIGHT)
				{
					// Segments tagged with the current scrs sit at -64..64 while plx is below 128,
					// and at 192..320 once plx reaches 128; the other tag always sits at 64..192.
					// For example, a 0..128 segment with the current tag lies at -64..64 for plx
					// 20 and at 192..320 for plx 150.
					if(scrs == 0)
					{
						if(earth[i-1].scr == 0)
						{
							xs = earth[i-1].xs+
								XRIGHT+XBIGSTEP;
							xe = earth[i-1].xe+
								XRIGHT+XBIGSTEP;
						}
						else
						{
							xs = earth[i-1].xs+XBIGSTEP;
							xe = earth[i-1].xe+XBIGSTEP;
						}
					}
					else
					{
						if(earth[i-1].scr == -1)
						{
							xs = earth[i-1].xs+
								XRIGHT+XBIGSTEP;
							xe = earth[i-1].xe+
								XRIGHT+XBIGSTEP;
						}
						else
						{
							xs = earth[i-1].xs+XBIGSTEP;
							xe = earth[i-1].xe+XBIGSTEP;
						}
					}
				}
				else
				{
					if(scrs == 0)
					{
						if(earth[i-1].scr == 0)
						{
							xs = earth[i-1].xs-XBIGSTEP;
							xe = earth[i-1].xe-XBIGSTEP;
						}
						else
						{
							xs = earth[i-1].xs+XBIGSTEP;
							xe = earth[i-1].xe+XBIGSTEP;
						}
					}
					else
					{
						if(earth[i-1].scr == -1)
						{
							xs = earth[i-1].xs-XBIGSTEP;
							xe = earth[i-1].xe-XBIGSTEP;
						}
						else
						{
							xs = earth[i-1].xs+XBIGSTEP;
							xe = earth[i-1].xe+XBIGSTEP;
						}
					}
				}

				// land on the segment when falling onto it
				if(plx > xs && plx < xe && ply+1 == earth[i-1].y
					&& stay == 0 && jump == 0)
				{
					// ply falls by exactly 1 per pass, so this test cannot be skipped: falling
					// onto a segment at y 5 from ply 10 lands when ply reaches 4. The x bounds are
					// strict, so a player exactly on an end point keeps falling.
					stay=-1;
					stayxs=xs;
					stayxe=xe;
				}

				// When any segment is active, the current colour ends up black, and the mask
				// rectangles and text drawn later in the pass use it.
				graphics.setColor(255, 0, 0);
				graphics.setColor(0, 0, 0);
			}
		}
	}

	/**
	 * Stores a bullet in screen coordinates: every caller in gameLoop already subtracts xpointer,
	 * so bullets are drawn as stored and don't shift when the view scrolls. r is the direction
	 * code read by processbullets.
	 */
	public static void addbullet(final int x, final int y, final int r)
		throws Exception
	{
		boolean repeat = false;
		do
		{
			int i;
			for(i = 1; i <= MAXBULLETS; i++)
			{
				if(bullets[i-1].enable == 0)
				{
					bullets[i-1].x = x;
					bullets[i-1].y = y;
					bullets[i-1].r = r;
					bullets[i-1].enable = -1;
					totalbullets++;
					i = MAXBULLETS;
				}
			}

			if(i == MAXBULLETS)
				repeat = true;
		}
		while(repeat);
	}

	/**
	 * Draws each active bullet as a white pixel inside a 3x3 black outline, then moves it 2
	 * pixels. Drawing before moving means a new bullet first appears at its spawn point.
	 */
	public static void processbullets(final int range)
		throws Exception
	{
		for(int i = 1; i <= MAXBULLETS; i++)
		{
			if(bullets[i-1].enable == -1)
			{
				graphics.setColor(255, 255, 255);
				graphics.fillRect(
					bullets[i-1].x+1,
					bullets[i-1].y+1, 1, 1);

				graphics.setColor(0, 0, 0);
				graphics.drawRect(
					bullets[i-1].x, bullets[i-1].y, 2,
					2);

				// move along the bullet's direction
				if(bullets[i-1].r == 1)
					bullets[i-1].x += 2;

				if(bullets[i-1].r == 2)
					bullets[i-1].x -= 2;

				// Direction codes as set by gameLoop are 1 right, 2 left, 3 up-right, 4 up-left, 5
				// down-right and 6 down-left; any other code leaves the bullet in place.
				if(bullets[i-1].r == 3)
				{
					bullets[i-1].x += 2;
					bullets[i-1].y -= 2;
				}

				if(bullets[i-1].r == 4)
				{
					bullets[i-1].x -= 2;
					bullets[i-1].y -= 2;
				}

				if(bullets[i-1].r == 5)
				{
					bullets[i-1].x += 2;
					bullets[i-1].y += 2;
				}

				if(bullets[i-1].r == 6)
				{
					bullets[i-1].x -= 2;
					bullets[i-1].y += 2;
				}

				// free the slot once the bullet leaves the screen
				if(bullets[i-1].x >
					screenImage.getWidth())
				{
					// Only these two x tests free a bullet slot. The right edge used is the full
					// screenImage width, not the 128-pixel square that gameLoop's masks leave
					// visible.
					bullets[i-1].enable = 0;
					totalbullets--;
				}

				if(bullets[i-1].x < 0)
				{
					bullets[i-1].enable = 0;
					totalbullets--;
				}
			}
		}
	}

	/**
	 * Disables every segment tagged scr so its slots can be refilled. gameLoop calls this with the
	 * current scrs just before loadmlev refills that chunk.
	 */
	public static void clearground(final int scr)
		throws Exception
	{
		for(int i = 1; i <= MAXEARTHSEG; i++)
			if(earth[i-1].scr == scr)
			{
				earth[i-1].enable = 0;
				totalearth--;
			}
	}

	/**
	 * Same as clearground, for the scenery images of one chunk tag.
	 */
	public static void clearelements(final int scr)
		throws Exception
	{
		for(int i = 1; i <= MAXELEMENTS; i++)
			if(elements[i-1].scr == scr)
			{
				elements[i-1].enable = 0;
				totalelements--;
			}
	}

	/**
	 * Adds a scenery image. img 1..5 selects lev1..lev5 in processelements, y is measured upward
	 * from screen y 128, and scr is the chunk tag, as for ground.
	 */
	public static void addelement(final int x, final int y, final int img, final int scr)
		throws Exception
	{
		boolean repeat = false;
		do
		{
			int i;
			for(i = 1; i <= MAXELEMENTS; i++)
			{
				if(elements[i-1].enable == 0)
				{
					elements[i-1].x = x;
					elements[i-1].y = y;
					elements[i-1].img = img;
					elements[i-1].scr = scr;
					elements[i-1].enable = -1;
					totalelements++;
					i = MAXELEMENTS;
				}
			}

			if(i == MAXELEMENTS)
				repeat = true;
		}
		while(repeat);
	}

	/**
	 * Places each element with the same chunk rule as processground, then draws it at xs-xpointer
	 * with its top at 128-y. For example, element 2 added at y 67 has its top at screen y 61.
	 * Image codes outside 1..5 draw nothing.
	 */
	public static void processelements(final int range)
		throws Exception
	{
		int i, xs;

		for(i = 1; i <= MAXELEMENTS; i++)
		{
			if(elements[i-1].enable == -1)
			{
				if(plx >= XRIGHT)
				{
					if(scrs == 0)
					{
						if (elements[i-1].scr==0)
							xs=elements[i-1].x+XRIGHT+XBIGSTEP;
						else
							xs=elements[i-1].x+XBIGSTEP;
					}
					else
					{
						if(elements[i-1].scr == -1)
							xs=elements[i-1].x+XRIGHT+XBIGSTEP;
						else
							xs=elements[i-1].x+XBIGSTEP;
					}
				}
				else
				{
					if (scrs==0)
					{
						if (elements[i-1].scr==0)
							xs=elements[i-1].x-XBIGSTEP;
						else
							xs=elements[i-1].x+XBIGSTEP;
					}
					else
					{
						if(elements[i-1].scr == -1)
							xs=elements[i-1].x-XBIGSTEP;
						else
							xs=elements[i-1].x+XBIGSTEP;
					}
				}

	//element 1
				if(elements[i-1].img == 1)
					graphics.drawImage(
						lev1, xs-xpointer,
						XRIGHT-elements[i-1].y,
						Graphics.TOP | Graphics.LEFT);

	//element 2
				if(elements[i-1].img == 2)
					graphics.drawImage(
						lev2, xs-xpointer,
						XRIGHT-elements[i-1].y,
						Graphics.TOP | Graphics.LEFT);

	//element 3
				if(elements[i-1].img == 3)
					graphics.drawImage(
						lev3, xs-xpointer,
						XRIGHT-elements[i-1].y,
						Graphics.TOP | Graphics.LEFT);

	//element 4
				if(elements[i-1].img == 4)
					graphics.drawImage(
						lev4, xs-xpointer,
						XRIGHT-elements[i-1].y,
						Graphics.TOP | Graphics.LEFT);

	//element 5
				if(elements[i-1].img == 5)
					graphics.drawImage(
						lev5, xs-xpointer,
						XRIGHT-elements[i-1].y,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Fills the chunk tagged with the current scrs from layout number minilev. Layouts 3 to 8 are
	 * only the base ground 0..128 at height 5, and any other minilev adds nothing, leaving no
	 * ground there. Callers clear the tag first, because this only adds to the pools.
	 */
	public static void loadmlev(final int range)
		throws Exception
	{
		if(minilev == 0)
		{
			addground(0, 128, 5, scrs);
			addelement(0, 205, 1, scrs);
		}

		if(minilev == 1)
		{
			addground(0, 128, 5, scrs);
			addelement(0, 67, 2, scrs);
			addelement(107, 108, 3, scrs);
			addground(0, 80, 40, scrs);
			addground(107, 127, 77, scrs);
		}

		if(minilev == 2)
		{
			addground(0,128,5, scrs);
			addelement(0, 108, 4, scrs);
			addground(0,61,77, scrs);
		}

		if(minilev == 3)
			addground(0,128,5, scrs);

		if(minilev == 4)
			addground(0,128,5, scrs);

		if(minilev == 5)
			addground(0,128,5, scrs);

		if(minilev == 6)
			addground(0,128,5, scrs);

		if(minilev == 7)
			addground(0,128,5, scrs);

		if(minilev == 8)
			addground(0,128,5, scrs);
	}

	/**
	 * Blocks the calling thread until the '0' key is held. The setup must finish before the loop:
	 * every pool slot needs an object before any add call reads its enable field. A missing image
	 * resource makes createImage throw, and run turns that into closing the app.
	 */
	public static void gameLoop()
		throws Exception
	{
		RNG = new Random();
		counters = new int[25];
		keyCode = 0;
		lastKey = 0;
		plx = 0;
		ply = 0;
		level = 0;
		minilev = 0;
		player = Image.createImage(1, 1);
		playerrun1 = Image.createImage(1, 1);
		playerrun2 = Image.createImage(1, 1);
		playerrun3 = Image.createImage(1, 1);
		playerrun4 = Image.createImage(1, 1);
		playerrun5 = Image.createImage(1, 1);
		playerrun6 = Image.createImage(1, 1);
		playerrun7 = Image.createImage(1, 1);
		playerrun8 = Image.createImage(1, 1);
		playerrun9 = Image.createImage(1, 1);
		playerrun10 = Image.createImage(1, 1);
		playerrun11 = Image.createImage(1, 1);
		playerrun12 = Image.createImage(1, 1);
		legs1_1 = Image.createImage(1, 1);
		legs1_2 = Image.createImage(1, 1);
		legs1_3 = Image.createImage(1, 1);
		legs1_4 = Image.createImage(1, 1);
		legs1_5 = Image.createImage(1, 1);
		legs1_6 = Image.createImage(1, 1);
		legs1_7 = Image.createImage(1, 1);
		legs1_8 = Image.createImage(1, 1);
		legs2_1 = Image.createImage(1, 1);
		legs2_4 = Image.createImage(1, 1);
		legs2_3 = Image.createImage(1, 1);
		legs2_2 = Image.createImage(1, 1);
		torso1_1 = Image.createImage(1, 1);
		torso1_2 = Image.createImage(1, 1);
		torso1_3 = Image.createImage(1, 1);
		torso1_4 = Image.createImage(1, 1);
		torso1_5 = Image.createImage(1, 1);
		torso1_6 = Image.createImage(1, 1);
		torso1_7 = Image.createImage(1, 1);
		torso1_8 = Image.createImage(1, 1);
		torso1_9 = Image.createImage(1, 1);
		torso1_10 = Image.createImage(1, 1);
		torso1_11 = Image.createImage(1, 1);
		torso1_12 = Image.createImage(1, 1);
		torso1_13 = Image.createImage(1, 1);
		torso1_14 = Image.createImage(1, 1);
		torso1_15 = Image.createImage(1, 1);
		torso1_16 = Image.createImage(1, 1);
		torso1_17 = Image.createImage(1, 1);
		torso1_18 = Image.createImage(1, 1);
		torso2_1 = Image.createImage(1, 1);
		torso2_6 = Image.createImage(1, 1);
		right2load = 0;
		imgelement = Image.createImage(1, 1);
		plxtext = new String();
		text2 = new String();
		lev1 = Image.createImage(1, 1);
		lev2 = Image.createImage(1, 1);
		lev3 = Image.createImage(1, 1);
		lev4 = Image.createImage(1, 1);
		lev5 = Image.createImage(1, 1);
		playerlegsanimation = 0;
		playertorsoanimation = 0;
		plground = 0;
		middleofthescreen = 0;
		isplayerrunnin = 0;
		playerfacesright = 0;
		animpause = 0;
		width = new String();
		height = new String();
		// counters[0] is the index for each of these four fill loops.
		bullets = new PositionState[MAXBULLETS];
		counters[0] = 0;
		do
		{
			bullets[counters[0]] = new PositionState();
			counters[0]++;
		}
		while(counters[0] <= MAXBULLETS-1);
		enemies = new PlayerState[MAXENEMIES];
		counters[0] = 0;
		do
		{
			enemies[counters[0]] = new PlayerState();
			counters[0]++;
		}
		while(counters[0] <= MAXENEMIES-1);
		elements = new SpriteSlot[MAXELEMENTS];
		counters[0] = 0;
		do
		{
			elements[counters[0]] = new SpriteSlot();
			counters[0]++;
		}
		while(counters[0] <= MAXELEMENTS-1);
		earth = new HorizontalSegment[MAXEARTHSEG];
		counters[0] = 0;
		do
		{
			earth[counters[0]] = new HorizontalSegment();
			counters[0]++;
		}
		while(counters[0] <= MAXEARTHSEG-1);
		totalbullets = 0;
		totalenemies = 0;
		totalelements = 0;
		totalearth = 0;
		jump = 0;
		key = 0;
		gamekey = 0;
		fire = 0;
		playerr = 0;
		stayxstext = new String();
		stay = 0;
		stayxs = 0;
		stayxe = 0;
		isplayerontheground = 0;
		backimg = Image.createImage(1, 1);
		xpointer = 0;
		stayxetext = new String();
		minilevloaded = 0;
		scrs = 0;
		currentmlev = 0;
		lev1 = Image.createImage("/e1.PNG");
		lev2 = Image.createImage("/e2.PNG");
		lev3 = Image.createImage("/e3.PNG");
		lev4 = Image.createImage("/e4.PNG");
		width = new String("" + screenImage.getWidth());
		height = new String("" + screenImage.getHeight());
		// Baseline for vertical drawing: a figure at height ply has its legs' top at
		// plground-ply-5, so ply 10 gives 118-10-5 = 103.
		plground = 118;
		player = Image.createImage("/playerpistol1.png");
		playerrun1 = Image.createImage("/playerpistol0.png");
		playerrun2 = Image.createImage("/playerpistol2.png");
		playerrun3 = Image.createImage("/playerpistol3.png");
		playerrun4 = Image.createImage("/playerpistol1.png");
		playerrun5 = Image.createImage("/playerpistol4.png");
		playerrun6 = Image.createImage("/playerpistol5.png");
		playerrun7 = Image.createImage("/playerpistol6.png");
		playerrun8 = Image.createImage("/playerpistol7.png");
		playerrun9 = Image.createImage("/playerpistol8.png");
		playerrun10 = Image.createImage("/playerpistol9.png");
		playerrun11 = Image.createImage("/playerpistol10.png");
		playerrun12 = Image.createImage("/playerpistol11.png");
		backimg = Image.createImage("/back.png");
		legs1_1 = Image.createImage("/legs1_1.png");
		legs1_2 = Image.createImage("/legs1_2.png");
		legs1_3 = Image.createImage("/legs1_3.png");
		legs1_4 = Image.createImage("/legs1_4.png");
		legs1_5 = Image.createImage("/legs1_5.png");
		legs1_6 = Image.createImage("/legs1_6.png");
		legs1_7 = Image.createImage("/legs1_7.png");
		legs1_8 = Image.createImage("/legs1_8.png");
		legs2_1 = Image.createImage("/legs2_1.png");
		legs2_4 = Image.createImage("/legs2_4.png");
		legs2_2 = Image.createImage("/legs2_2.png");
		legs2_3 = Image.createImage("/legs2_3.png");
		torso1_1 = Image.createImage("/torso1_1.png");
		torso1_2 = Image.createImage("/torso1_2.png");
		torso1_3 = Image.createImage("/torso1_3.png");
		torso1_4 = Image.createImage("/torso1_4.png");
		torso1_5 = Image.createImage("/torso1_5.png");
		torso1_6 = Image.createImage("/torso1_6.png");
		torso1_7 = Image.createImage("/torso1_7.png");
		torso1_8 = Image.createImage("/torso1_8.png");
		torso1_9 = Image.createImage("/torso1_9.png");
		torso1_10 = Image.createImage("/torso1_10.png");
		torso1_11 = Image.createImage("/torso1_11.png");
		torso1_12 = Image.createImage("/torso1_12.png");
		torso1_13 = Image.createImage("/torso1_13.png");
		torso1_14 = Image.createImage("/torso1_14.png");
		torso1_15 = Image.createImage("/torso1_15.png");
		torso1_16 = Image.createImage("/torso1_16.png");
		torso1_17 = Image.createImage("/torso1_17.png");
		torso1_18 = Image.createImage("/torso1_18.png");
		torso2_1 = Image.createImage("/torso2_1.png");
		torso2_6 = Image.createImage("/torso2_6.png");
		// The player starts 20 pixels in and 10 above the baseline with stay 0. It falls for six
		// passes and lands on the height-5 ground at ply 4.
		plx = 20;
		ply = 10;

		// first level layout
		level = 1;
		minilev = 1;
		scrs = -1;

		// Builds the starting chunks directly. Tag -1, the current scrs, gets layout 0 (ground
		// 0..128 at height 5 plus element 1), placed at -64..64 under the player. Tag 0 gets
		// layout 1 plus an enemy at x 80, placed at 64..192. This uses four of the five ground
		// slots.
		addground(0,128,5, 0);
		addground(107,127,77, 0);
		addelement(0,205,1, -1);
		addground(0,128,5, -1);
		addelement(0,67,2, 0);
		addelement(107,108,3, 0);
		addenemy(80,1,0,1,1);
		addground(0,80,40, 0);
		// right2load -1 means the next time plx reaches 128 a new chunk is loaded ahead; 0 means
		// walking back below 128 reloads the chunk behind.
		right2load=-1;

		// main loop, ends when key '0' is held
		do
		{
			// Snapshot of the held key, so each pass acts on one value even if the callbacks
			// change lastKey during the pass.
			key = lastKey;

			// getGameAction is called only for a nonzero code, because MIDP throws
			// IllegalArgumentException for an invalid key code and 0 means no key is held.
			gamekey = key != 0 ? canvas.getGameAction(key) : 0;
			// Cleared on each pass and set again below only while a move key is held on the
			// ground.
			isplayerrunnin = 0;
			stayxstext = new String(
				"" + stayxs);
			stayxetext = new String(
				"" + stayxe);
			plxtext = new String(
				"" + plx);
	//Jump and fall
			if(jump > 0)
			{
				// A jump of 64 raises ply by 1 per pass for 64 passes. The fall below starts only
				// once jump is 0 and the player isn't standing.
				jump--;
				ply++;
			}

			if(stay == 0 && jump == 0)
				ply--;

			// walked off the current ground segment
			if(stay == -1)
			{
				// Walking past either end of the stored segment starts a fall; standing exactly on
				// stayxs or stayxe still counts as being on it.
				if(plx < stayxs)
					stay=0;

				if(plx > stayxe)
					stay=0;
			}

	//next level, right
			if(plx >= XLEFT+XRIGHT)
			{
				// Reaching 192 moves plx back by 128 to 64 and flips the tag. The chunk just
				// loaded at 192..320 is now placed at 64..192, the same spot relative to the
				// player. The chunk behind becomes the current tag, ready to be refilled at the
				// next crossing of 128. stay is cleared so a landing is found again.
				plx = XLEFT;
				right2load=-1;
				stay=0;
				if(scrs == 0)
					scrs=-1;
				else
					scrs=0;
			}

			// Walking back below 128 after a load: minilev drops by 2 and the current-tag chunk,
			// now behind the player at -64..64, is refilled with that layout. minilev is then
			// raised by 1. For example, minilev 2 loads layout 0 and leaves minilev at 1, so
			// crossing 128 again loads layout 2.
			if(plx < XRIGHT && right2load == 0)
			{
				minilev-=2;
				clearground(scrs);
				clearelements(scrs);
				loadmlev(256);
				right2load=-1;
				minilev++;
			}

			// Crossing 128 going right: the current-tag chunk, now placed ahead at 192..320, is
			// cleared and refilled with the next layout. From the start, minilev 1 becomes 2 and
			// layout 2 replaces layout 0 under tag -1.
			if(plx >= XRIGHT && right2load == -1)
			{
				minilev++;
				clearground(scrs);
				clearelements(scrs);
				loadmlev(256);
				right2load=0;
			}

			// Keeps xpointer within 0..127 after the wrap above; processenemies can also wrap it
			// when it reaches 128 later in the same pass.
			if(xpointer >= XRIGHT)
				xpointer = 0;

			if(fire > 0)
				fire--;

			// '5' jumps, '6', '3' and '9' fire straight, up and down
			if(key == KEY_NUM5 && jump == 0 && stay == -1)
			{
				// A jump needs stay -1, so the player cannot jump again in the air; clearing stay
				// hands control to the fall logic once jump runs out.
				stay=0;
				jump=64;
			}

			// Firing needs fire below 20. Because fire is lowered before this test, a shot set to
			// 100 on one pass reaches 19 eighty-one passes later, so holding the key refires at
			// that rate. The bullet itself is added during drawing, on the pass where fire is
			// still 100.
			if(key == KEY_NUM6 && fire < 20)
			{
				playerr=0;
				fire=100;
			}

			if(key == KEY_NUM3 && fire < 20)
			{
				playerr=1;
				fire=100;
			}

			if(key == KEY_NUM9 && fire < 20)
			{
				playerr=2;
				fire=100;
			}

			// left
			if(gamekey == LEFT)
			{
				playerfacesright=0;
				if(plx > 0)
					plx--;
				// Going left, xpointer drops while the new plx is 64 or more: 65 to 64 lowers it
				// and 64 to 63 does not, so xpointer stays max(0, plx-64), as on the right. Left
				// movement stops at plx 0.
				if(plx >= XLEFT)
					xpointer--;

				if(stay == -1)
					isplayerrunnin=-1;
			}

			// right
			if(gamekey == RIGHT)
			{
				// playerfacesright -1 means facing right and 0 means facing left. The view scrolls
				// only past x 64: plx changes first, and xpointer follows only while plx is beyond
				// XLEFT.
				playerfacesright=-1;
				plx++;
				if(plx > XLEFT)
					xpointer++;

				if(stay == -1)
					isplayerrunnin=-1;
			}

			if(animpause > 0)
				animpause--;

			if(isplayerrunnin == -1)
			{
				// Frames advance when the countdown reaches 0 while running. Reset to 15, it
				// reaches 0 again on the fifteenth later pass, so each walk frame lasts 15 passes.
				// Legs cycle 0..2 and the torso 0..3.
				if(animpause == 0)
				{
					playerlegsanimation++;
					playertorsoanimation++;
					animpause=PLAYERRUNNINEVERY;
				}

				if(playerlegsanimation==3)
					playerlegsanimation=0;

				if(playertorsoanimation==4)
					playertorsoanimation=0;

				// While a shot is in progress, the torso index is held at 0, because the firing
				// branches below choose the torso image from playerr instead.
				if(fire > 0)
					playertorsoanimation=0;
			}
			else
			{
				playerlegsanimation=0;
				playertorsoanimation=0;
			}

			// Drawing order sets the layering: background, then scenery, then the player, then
			// bullets and enemies on top.
			graphics.drawImage(backimg, 0, 0,
				Graphics.TOP | Graphics.LEFT);
			processelements(256);

			// The player's legs are drawn at plground-ply-5, and the torso at plground-ply-20 on
			// the ground or plground-ply-17 in the air. Bullets are added from the same screen
			// base x, plx-xpointer-9.
			if (playerfacesright==0)
			{
	//facing left
				if (stay==-1)
				{
	//on the ground
					if (playerlegsanimation==0 )
						graphics.drawImage(
							legs1_4,
							plx-xpointer-9,
							plground-ply-5,
							Graphics.TOP |
							Graphics.LEFT);

					if (playerlegsanimation==1 )
						graphics.drawImage(
							legs1_5,
							plx-xpointer-9,
							plground-ply-5,
							Graphics.TOP |
							Graphics.LEFT);

					if (playerlegsanimation==2 )
						graphics.drawImage(
							legs1_6,
							plx-xpointer-9,
							plground-ply-5,
							Graphics.TOP |
							Graphics.LEFT);

					// Torso indexes 0 and 2 both use torso1_6, so the four-step cycle alternates
					// it with torso1_9 and torso1_8.
					if(fire==0)
					{
		//animation start
						if (playertorsoanimation==0 )
							graphics.drawImage(
								torso1_6,
								plx-xpointer-9-7,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);

						if (playertorsoanimation==1 )
							graphics.drawImage(
								torso1_9,
								plx-xpointer-9+3,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);

						if(playertorsoanimation==2)
							graphics.drawImage(
								torso1_6,
								plx-xpointer-9-7,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);

						if(playertorsoanimation==3)
							graphics.drawImage(
								torso1_8,
								plx-xpointer-9,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);
		//animation end
					}
					else
					{
		//shooting straight
						if(playerr==0)
						{
							// A bullet is added only on the pass the shot was triggered, since
							// fire is 100 only then.
							if(fire==100)
								addbullet(
									plx-xpointer-9-10,
									plground-ply-11,
									2);

		//muzzle flash
							if(fire < 100 && fire > 95)
							{
								// The muzzle flash draws one shape while fire is 96..99 and a
								// longer one while it is 91..95, so it lasts 9 passes after the
								// bullet appears.
								graphics.drawLine(
									plx-xpointer-9-7,
									plground-ply-9,
									plx-xpointer-9-7-1,
									plground-ply-9+1);

								graphics.drawLine(
									plx-xpointer-9-8,
									plground-ply-10,
									plx-xpointer-9-8-3,
									plground-ply-10);

								graphics.drawLine(
									plx-xpointer-9-7,
									plground-ply-11,
									plx-xpointer-9-7-1,
									plground-ply-11-1);
							}

							if(fire < 96 && fire > 90)
							{
								graphics.drawLine(
									plx-xpointer-9-7,
									plground-ply-8,
									plx-xpointer-9-7-2,
									plground-ply-8+2);

								graphics.drawLine(
									plx-xpointer-9-8,
									plground-ply-10,
									plx-xpointer-9-8-4,
									plground-ply-10);

								graphics.drawLine(
									plx-xpointer-9-7,
									plground-ply-12,
									plx-xpointer-9-7-2,
									plground-ply-12-2);
							}

							graphics.drawImage(
								torso1_6,
								plx-xpointer-9-7,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);
						}

		//shooting upwards
						if (playerr==1 )
						{
							if(fire==100)
								addbullet(
									plx-xpointer-9,
									plground-ply-20,
									4);

							if(fire < 100 && fire > 95)
							{
								graphics.drawLine(
									plx-xpointer-9+2,
									plground-ply-17,
									plx-xpointer-9+2-2,
									plground-ply-17-2);

								graphics.drawLine(
									plx-xpointer-9+2+1,
									plground-ply-18,
									plx-xpointer-9+2+1,
									plground-ply-18-1);

								graphics.drawLine(
									plx-xpointer-9+2-1,
									plground-ply-17+1,
									plx-xpointer-9+2-1-1,
									plground-ply-17+1);
							}

							if(fire < 96 && fire > 90)
							{
								graphics.drawLine(
									plx-xpointer-9+1,
									plground-ply-18,
									plx-xpointer-9+1-3,
									plground-ply-18-3);

								graphics.drawLine(
									plx-xpointer-9+1+2,
									plground-ply-19,
									plx-xpointer-9+1+2,
									plground-ply-19-3);

								graphics.drawLine(
									plx-xpointer-9+1-1,
									plground-ply-16,
									plx-xpointer-9+1-1-3,
									plground-ply-16);
							}

							graphics.drawImage(
								torso1_7,
								plx-xpointer-9+1,
								plground-ply-20,
								Graphics.TOP |
								Graphics.LEFT);
						}

		//shooting downwards
						if (playerr==2 )
						{
							// Shooting down has no flash; the bullet starts just below the feet,
							// at plground-ply+1.
							if(fire==100)
								addbullet(
									plx-xpointer-9-2,
									plground-ply+1,
									6);

							graphics.drawImage(
								torso1_10,
								plx-xpointer-9,
								plground-ply-20,
								Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				else
				{
	//in the air
					if(jump < 48)
						graphics.drawImage(
							legs1_8,
							plx-xpointer-9+1,
							plground-ply-5,
							Graphics.TOP | Graphics.LEFT);
					else
						graphics.drawImage(
							legs1_5,
							plx-xpointer-9,
							plground-ply-5,
							Graphics.TOP | Graphics.LEFT);

					// In the air the torso is drawn 3 pixels lower than on the ground. The leg
					// frame depends on jump: one frame for the first 16 passes of a jump (jump
					// 63..48), the other after that and while falling.
					if(fire==0)
						graphics.drawImage(
							torso1_12,
							plx-xpointer-9-9,
							plground-ply-17,
							Graphics.TOP | Graphics.LEFT);
					else
					{
						if (playerr==0)
						{
							if(fire==100)
								addbullet(
									plx-xpointer-9-10,
									plground-ply-10,
									2);

							graphics.drawImage(
								torso1_12,
								plx-xpointer-9-9,
								plground-ply-17,
								Graphics.TOP | Graphics.LEFT);
						}

						if (playerr==1 )
						{
							if(fire==100)
								addbullet(
									plx-xpointer-9-4,
									plground-ply-20,
									4);

							graphics.drawImage(
								torso1_16,
								plx-xpointer-9-1,
								plground-ply-17,
								Graphics.TOP | Graphics.LEFT);
						}

						if(playerr==2)
						{
							if(fire==100)
								addbullet(
									plx-xpointer-9-3,
									plground-ply+1,
									6);

							graphics.drawImage(
								torso1_17,
								plx-xpointer-9-2,
								plground-ply-17,
								Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
			else if(stay==-1)
			{
	//facing right, on the ground
				if(playerlegsanimation==0 )
					graphics.drawImage(
						legs1_1,
						plx-xpointer-9,
						plground-ply-5,
						Graphics.TOP | Graphics.LEFT);

				if(playerlegsanimation==1 )
					graphics.drawImage(
						legs1_2,
						plx-xpointer-9,
						plground-ply-5,
						Graphics.TOP | Graphics.LEFT);

				if(playerlegsanimation==2)
					graphics.drawImage(
						legs1_3,
						plx-xpointer-9,
						plground-ply-5,
						Graphics.TOP | Graphics.LEFT);

				if(fire==0)
				{
		//animation start
					if(playertorsoanimation==0)
						graphics.drawImage(
							torso1_1,
							plx-xpointer-9+3,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);

					if(playertorsoanimation==1)
						graphics.drawImage(
							torso1_3,
							plx-xpointer-9,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);

					if(playertorsoanimation==2)
						graphics.drawImage(
							torso1_1,
							plx-xpointer-9+3,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);

					if(playertorsoanimation==3)
						graphics.drawImage(
							torso1_4,
							plx-xpointer-9,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);
		//animation end
				}
				else
				{
		//shooting straight
					if(playerr==0)
					{
						// Facing right, the straight shot starts 28 pixels right of the base x and
						// uses direction 1.
						if(fire==100)
							addbullet(
								plx-xpointer-9+28,
								plground-ply-11,
								1);

						if(fire < 100 && fire > 95)
						{
							graphics.drawLine(
								plx-xpointer-9+26,
								plground-ply-9,
								plx-xpointer-9+26+1,
								plground-ply-9+1);

							graphics.drawLine(
								plx-xpointer-9+27,
								plground-ply-10,
								plx-xpointer-9+27+3,
								plground-ply-10);

							graphics.drawLine(
								plx-xpointer-9+26,
								plground-ply-11,
								plx-xpointer-9+26+1,
								plground-ply-11-1);
						}

						if(fire < 96 && fire > 90)
						{
							graphics.drawLine(
								plx-xpointer-9+26,
								plground-ply-8,
								plx-xpointer-9+26+2,
								plground-ply-8+2);

							graphics.drawLine(
								plx-xpointer-9+27,
								plground-ply-10,
								plx-xpointer-9+27+4,
								plground-ply-10);

							graphics.drawLine(
								plx-xpointer-9+26,
								plground-ply-12,
								plx-xpointer-9+26+2,
								plground-ply-12-2);
						}

						graphics.drawImage(
							torso1_1,
							plx-xpointer-9+3,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);
					}

		//shooting upwards
					if(playerr==1)
					{
						graphics.drawImage(
							torso1_2,
							plx-xpointer-9+3,
							plground-ply-20,
							Graphics.TOP |
							Graphics.LEFT);

						// Here the torso is drawn before the bullet is added. Bullets are drawn
						// later in processbullets in either case, so the order has no visible
						// effect.
						if(fire==100)
							addbullet(
								plx-xpointer-9+18,
								plground-ply-20,
								3);

						if(fire < 100 && fire > 95)
						{
							graphics.drawLine(
								plx-xpointer-9+17,
								plground-ply-17,
								plx-xpointer-9+17+2,
								plground-ply-17-2);

							graphics.drawLine(
								plx-xpointer-9+17-1,
								plground-ply-18,
								plx-xpointer-9+17-1,
								plground-ply-18-1);

							graphics.drawLine(
								plx-xpointer-9+17+1,
								plground-ply-17+1,
								plx-xpointer-9+17+1+1,
								plground-ply-17+1);
						}

						if(fire < 96 && fire > 90)
						{
							graphics.drawLine(
								plx-xpointer-9+18,
								plground-ply-18,
								plx-xpointer-9+18+3,
								plground-ply-18-3);

							graphics.drawLine(
								plx-xpointer-9+18-2,
								plground-ply-19,
								plx-xpointer-9+18-2,
								plground-ply-19-3);

							graphics.drawLine(
								plx-xpointer-9+18+1,
								plground-ply-16,
								plx-xpointer-9+18+1+3,
								plground-ply-16);
						}
					}

		//shooting downwards
					if(playerr==2)
					{
						graphics.drawImage(
							torso1_5,
							plx-xpointer-9+3,
							plground-ply-20,
							Graphics.TOP | Graphics.LEFT);

						if(fire==100)
							addbullet(
								plx-xpointer-9+19,
								plground-ply+1,
								5);
					}
				}
			}
			else
			{
	//facing right, in the air
				if(jump < 48)
					graphics.drawImage(legs1_7, plx-xpointer-9+4,
						plground-ply-5,
						Graphics.TOP | Graphics.LEFT);
				else
					graphics.drawImage(legs1_2, plx-xpointer-9,
						plground-ply-5, Graphics.TOP | Graphics.LEFT);

				if(fire==0)
					graphics.drawImage(torso1_11, plx-xpointer-9+5,
						plground-ply-17,
						Graphics.TOP | Graphics.LEFT);
				else
				{
					if(playerr==0)
					{
						if(fire==100)
							addbullet(
								plx-xpointer-9+28,
								plground-ply-10,
								1);

						graphics.drawImage(
							torso1_11,
							plx-xpointer-9+5,
							plground-ply-17,
							Graphics.TOP |
							Graphics.LEFT);
					}

					if(playerr==1)
					{
						if(fire==100)
							addbullet(
								plx-xpointer-9+20,
								plground-ply-20,
								3);

						graphics.drawImage(
							torso1_13,
							plx-xpointer-9+5,
							plground-ply-17,
							Graphics.TOP |
							Graphics.LEFT);
					}

					if(playerr==2)
					{
						if(fire==100)
							addbullet(
								plx-xpointer-9+20,
								plground-ply+1,
								5);

						graphics.drawImage(
							torso1_14,
							plx-xpointer-9+5,
							plground-ply-17,
							Graphics.TOP |
							Graphics.LEFT);
					}
				}
			}

			// Bullets are drawn after the player branches have added any new one, so a new bullet
			// appears on its first pass.
			processbullets(256);
			processenemies(256);
			// processground runs after the player is drawn, so a landing found here stops the fall
			// from the next pass on.
			processground(256);
			// Covers everything right of x 128 and below y 128, leaving a 128x128 visible square.
			// Chunks placed beyond it are still tested for landing but hidden.
			graphics.fillRect(128, 0, 128, 128);
			graphics.fillRect(0, 128, 256, 128);
			// Debug lines: stayxs and stayxe of the current segment, then plx; text2 stays empty.
			graphics.drawString("text1: "+
				stayxstext+", text2: "+stayxetext, 0, 0,
				Graphics.TOP | Graphics.LEFT);
			graphics.drawString("text3: "+
				plxtext+", text4: "+text2, 0,
				10,
				Graphics.TOP | Graphics.LEFT);
			// serviceRepaints waits until paint has run, so each pass ends only after its frame is
			// shown. With no sleep in the loop, this is its only pacing.
			canvas.repaint();
			canvas.serviceRepaints();
		}
		while(lastKey != KEY_NUM0);

		// Reached when lastKey holds the '0' key at the end of a pass.
		FW.fw.destroyApp(true);
	}
}
