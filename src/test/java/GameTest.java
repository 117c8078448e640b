import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs FW in MicroEmulator's headless host and plays through GameCanvas's keys. Each pass of the
 * loop waits in serviceRepaints for the host's event thread; a runnable that blocks there holds the
 * loop still, and letting it go lets a pass or two through, so the tests assert on states that
 * last. FW starts once, so the tests share one game and run in name order, quitting last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	private static final Semaphore gate = new Semaphore(0);
	private static final Semaphore held = new Semaphore(0);
	private static int left, right;

	@BeforeClass
	public static void start()
		throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		new Thread(() -> Headless.main(
			new String[] {"--appclassloader", "system", "--rms", "memory", "FW"})).start();
		waitFor("the game did not start", () -> GameCanvas.right2load == -1);
		hold();
		left = GameCanvas.canvas.getKeyCode(Canvas.LEFT);
		right = GameCanvas.canvas.getKeyCode(Canvas.RIGHT);
	}

	private static void waitFor(final String message, final BooleanSupplier done)
		throws Exception
	{
		final long end = System.currentTimeMillis() + 30000;
		while(!done.getAsBoolean())
		{
			assertTrue(message, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static void hold()
		throws Exception
	{
		Display.getDisplay(FW.fw).callSerially(() ->
		{
			held.release();
			gate.acquireUninterruptibly();
		});
		assertTrue("the host's event thread is stuck", held.tryAcquire(10, TimeUnit.SECONDS));
	}

	/**
	 * Lets passes through until done is true, then holds the loop still. Each step lets the loop go
	 * until a new pass has begun: every pass sets plxtext to a new String.
	 */
	private static void passUntil(final BooleanSupplier done)
		throws Exception
	{
		final long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			final String pass = GameCanvas.plxtext;
			do
			{
				gate.release();
				hold();
			}
			while(GameCanvas.plxtext == pass);
		}
	}

	/**
	 * Holds key until done is true, lets it go and lets a few passes through.
	 */
	private static void press(final int key, final BooleanSupplier done)
		throws Exception
	{
		GameCanvas.canvas.keyPressed(key);
		passUntil(done);
		GameCanvas.canvas.keyReleased(key);
		passUntil(passes(5));
	}

	private static BooleanSupplier passes(final int n)
	{
		final int[] count = {0};
		return () -> ++count[0] > n;
	}

	private static boolean bullet(final int r)
	{
		for(PositionState b : GameCanvas.bullets)
			if(b.enable == -1 && b.r == r)
				return true;
		return false;
	}

	private static boolean segment(final int xs, final int xe, final int y, final int scr)
	{
		for(HorizontalSegment s : GameCanvas.earth)
			if(s.enable == -1 && s.xs == xs && s.xe == xe && s.y == y && s.scr == scr)
				return true;
		return false;
	}

	private static void legSteps(final PlayerState enemy)
		throws Exception
	{
		final int end = GameCanvas.plx + 40;
		final int[] steps = {0, enemy.animl};
		passUntil(() ->
		{
			if(enemy.animl != steps[1])
				steps[0]++;
			steps[1] = enemy.animl;
			return GameCanvas.plx >= end;
		});
		assertTrue(steps[0] + " steps", steps[0] >= 2 && steps[0] <= 3);
	}

	@Test
	public void t1Start()
		throws Exception
	{
		assertSame(GameCanvas.canvas, Display.getDisplay(FW.fw).getCurrent());
		assertEquals(4, GameCanvas.totalearth);
		assertEquals(3, GameCanvas.totalelements);
		assertEquals(1, GameCanvas.totalenemies);
		passUntil(() -> GameCanvas.stay == -1);
		assertEquals(4, GameCanvas.ply);
	}

	@Test
	public void t2Walk()
		throws Exception
	{
		press(right, () -> GameCanvas.plx >= 100);
		assertTrue(GameCanvas.plx >= 100 && GameCanvas.plx < 128);
		assertEquals(GameCanvas.plx - 64, GameCanvas.xpointer);
		press(left, () -> GameCanvas.plx == 0);
		press(left, passes(20));
		assertEquals(0, GameCanvas.plx);
		assertEquals(0, GameCanvas.xpointer);
		assertEquals(4, GameCanvas.ply);
	}

	@Test
	public void t3Jump()
		throws Exception
	{
		press(right, () -> GameCanvas.plx >= 100);
		GameCanvas.canvas.keyPressed('5');
		passUntil(() -> GameCanvas.jump > 0 && GameCanvas.jump < 40);
		// still held in the air: the jump runs out at 64 above the floor
		passUntil(() -> GameCanvas.jump == 0);
		assertTrue(GameCanvas.ply > 60 && GameCanvas.ply <= 68);
		GameCanvas.canvas.keyReleased('5');
		passUntil(() -> GameCanvas.stay == -1);
		assertEquals(39, GameCanvas.ply);
	}

	@Test
	public void t4Fire()
		throws Exception
	{
		press('6', () -> bullet(1));
		GameCanvas.canvas.keyPressed('3');
		passUntil(() -> GameCanvas.fire < 60);
		assertFalse(bullet(3));
		press('3', () -> bullet(3));
		press('9', () -> bullet(5));
		press(left, () -> GameCanvas.playerfacesright == 0);
		press('6', () -> bullet(2));
		press('3', () -> bullet(4));
		press('9', () -> bullet(6));
		passUntil(() -> GameCanvas.totalbullets == 0);
		assertEquals(39, GameCanvas.ply);
	}

	@Test
	public void t5Screens()
		throws Exception
	{
		press(right, () -> GameCanvas.plx >= 128);
		assertEquals(2, GameCanvas.minilev);
		assertTrue(segment(0, 61, 77, -1));
		press(right, () -> GameCanvas.scrs == 0);
		assertTrue(GameCanvas.plx >= 64 && GameCanvas.plx < 80);
		assertEquals(4, GameCanvas.ply);
		press(right, () -> GameCanvas.plx >= 128);
		assertEquals(3, GameCanvas.minilev);
		assertFalse(segment(0, 80, 40, 0));
		press(left, () -> GameCanvas.plx < 128);
		assertEquals(2, GameCanvas.minilev);
		assertTrue(segment(0, 80, 40, 0));
		assertTrue(segment(107, 127, 77, 0));
		press(right, () -> GameCanvas.scrs == -1);
		assertEquals(4, GameCanvas.ply);
	}

	@Test
	public void t6Enemy()
		throws Exception
	{
		final PlayerState enemy = GameCanvas.enemies[0];
		press(left, () -> enemy.runnin == -1);
		assertEquals(1, enemy.r);
		assertEquals(GameCanvas.plx + 30, enemy.x);
		press(right, () -> enemy.runnin == -1);
		assertEquals(0, enemy.r);
		assertEquals(GameCanvas.plx - 30, enemy.x);
		// following the player for 40 passes, its legs step every 16, on the ground or in a jump
		GameCanvas.canvas.keyPressed(right);
		legSteps(enemy);
		GameCanvas.canvas.keyPressed('5');
		passUntil(() -> GameCanvas.jump > 0);
		GameCanvas.canvas.keyPressed(right);
		legSteps(enemy);
		GameCanvas.canvas.keyReleased(right);
	}

	@Test
	public void t7CopyTakesEveryField()
		throws Exception
	{
		for(Object source : new Object[] {new HorizontalSegment(), new PlayerState(),
			new PositionState(), new SpriteSlot(), new VerticalSegment()})
		{
			final Field[] fields = source.getClass().getFields();
			for(int i = 0; i < fields.length; i++)
				fields[i].setInt(source, i + 1);
			final Object copy = source.getClass().newInstance();
			assertSame(copy, source.getClass().getMethod("Copy", source.getClass())
				.invoke(copy, source));
			for(Field f : fields)
				assertEquals(f.getName(), f.getInt(source), f.getInt(copy));
		}
	}

	@Test
	public void t8Quit()
		throws Exception
	{
		assertNotNull(MIDletBridge.getMIDletContext(FW.fw));
		GameCanvas.canvas.keyPressed('0');
		gate.release();
		waitFor("FW was not destroyed", () -> MIDletBridge.getMIDletContext(FW.fw) == null);
	}
}
