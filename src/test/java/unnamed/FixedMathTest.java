/*
 * Checks FixedMath's 16.16 fixed-point routines. These are a sine table loaded when the game
 * starts and read with linear interpolation, square roots, decimal parsing, and vector length and
 * normalisation. ONE is 1.0 in this format and CLOSE is 1% of it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {

  private static final int ONE = 0x10000;
  private static final int CLOSE = ONE / 100;

  @Test
  public void loadsTheShippedSineTableAndInterpolatesIt() throws Exception {
    // The table is loaded as the app starts, so the game is launched first; it has 257 entries and
    // no coefficients.
    Phone.start();
    assertEquals(257, FixedMath.table.length);
    assertEquals(0, FixedMath.coeffs.length);

    assertEquals("exact entry", ONE, FixedMath.multiply(64 << 16));
    assertEquals(-ONE, FixedMath.multiply(192 << 16));
    // 0x8000 is halfway between entries 0 and 1, so the result is half of 1608.
    assertEquals("midpoint", 1608 / 2, FixedMath.multiply(0x8000));
    // Halfway between entry 192 (-65536) and entry 193 (-65516), with one unit of slack for
    // rounding.
    assertEquals("negative midpoint", (-65536 - 65516) / 2, FixedMath.multiply((192 << 16) + 0x8000), 1);
  }

  @Test
  public void sqrtAndParseFixed() {
    assertEquals(2 * ONE, FixedMath.sqrt(4 * ONE));
    assertEquals(ONE / 2, FixedMath.sqrt(ONE / 4));
    assertEquals(92682, FixedMath.sqrt(2 * ONE), 2);
    assertEquals(10 * ONE, FixedMath.sqrt(100 * ONE), 2);
    assertEquals(0, FixedMath.sqrt(0));
    // 1 is 1/65536, whose root is 1/256, which is 256 in this format.
    assertEquals("root of the smallest step", 256, FixedMath.sqrt(1));
    assertEquals(0, FixedMath.sqrt(-ONE));

    assertEquals(0x18000, FixedMath.parseFixed("1.5"));
    assertEquals(3 * ONE, FixedMath.parseFixed("3."));
    assertEquals(-0x24000, FixedMath.parseFixed("-2.25"));
    assertEquals(12 * ONE, FixedMath.parseFixed("12"));
    assertEquals("other characters are skipped", 7 * ONE, FixedMath.parseFixed("x7y"));
    // 0.05 times 65536 is 3276.8, and the expected 3276 shows the fraction is truncated, not
    // rounded.
    assertEquals(3276, FixedMath.parseFixed("0.05"));
  }

  @Test
  public void vectorsInEachRange() {
    // near the origin, small, normal and large squared lengths
    int[][] vectors = { { 1, 1, 1 }, { 3 * ONE, 4 * ONE, 0 }, { -30 * ONE, 40 * ONE, 0 }, { 3000 * ONE, -4000 * ONE, 0 } };
    int[] lengths = { 0, 5 * ONE, 50 * ONE, 5000 * ONE };

    for (int i = 0; i < vectors.length; i++) {
      // Prefilled with 9, so a routine that left its output untouched would fail the zero checks.
      int[] unit = { 9, 9, 9 };
      int[] unit2D = { 9, 9 };
      int length = FixedMath.normalizeVector(unit, vectors[i]);
      int length2D = FixedMath.normalizeVector2D(unit2D, vectors[i]);
      // 1% of the expected length plus one unit; for 5000*ONE that is 327680000/100 + 1 = 3276801.
      int tolerance = lengths[i] / 100 + 1;

      assertEquals(lengths[i], length, tolerance);
      assertEquals(lengths[i], length2D, tolerance);
      assertEquals(lengths[i], FixedMath.vectorLength(vectors[i]), tolerance);

      if (i == 0) {
        assertArrayEquals(new int[] { 0, 0, 0 }, unit);
        assertArrayEquals(new int[] { 0, 0 }, unit2D);
      } else {
        int sign0 = Integer.signum(vectors[i][0]), sign1 = Integer.signum(vectors[i][1]);
        assertEquals(sign0 * 3 * ONE / 5, unit[0], CLOSE);
        assertEquals(sign1 * 4 * ONE / 5, unit[1], CLOSE);
        assertEquals(0, unit[2]);
        // The third component is 0, so the 2D result must equal the 3D one exactly.
        assertEquals(unit[0], unit2D[0]);
        assertEquals(unit[1], unit2D[1]);
      }
    }
  }
}
