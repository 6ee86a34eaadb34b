/*
 * Provides 16.16 fixed-point arithmetic for code without floating point: table lookup with
 * interpolation, a bitwise square root, decimal string parsing, and the length and normalisation
 * of 2D and 3D vectors. loadTables fills the shared table and coeffs arrays from the math.bin
 * resource, and it must run before multiply, which indexes table. The vector methods compute the
 * squared length, rescale the components when that value is very small or too large for an int,
 * take the root with sqrt, and multiply each component by the reciprocal of the length.
 */
package unnamed;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FixedMath
{
    // Properties
    public static int[] table = null;
    /**
     * Sized by the sum of two counts that are read after the table.
     */
    public static int[] coeffs = null;

    // Math
    // ====

    public static final void loadTables()
    {
        // The resource is read in order: a short count and that many ints for table, then two
        // short counts and their summed number of ints for coeffs.
        InputStream inputStream = Application.instance.getClass().getResourceAsStream("/math.bin");
        DataInputStream table = new DataInputStream(inputStream);

        // A read failure is ignored, so the arrays keep whatever was read so far and may be partly
        // filled or still null.
        try
        {
            // Read table
            short count = table.readShort();
            FixedMath.table = new int[count];

            for (int i = 0; i < count; i++)
                FixedMath.table[i] = table.readInt();

            // Read coefficients
            count = table.readShort();
            short count2 = table.readShort();
            FixedMath.coeffs = new int[count + count2];

            for (int i = 0; i < count + count2; i++)
                FixedMath.coeffs[i] = table.readInt();
        }
        catch (IOException e) { }
        finally
        {
            try
            {
                table.close();
            }
            catch (IOException e) { }
        }
    }

    public static final int multiply(int input)
    {
        // Bits 16 to 23 pick a table entry, and the low 16 bits are the fraction toward the next
        // entry, so table needs at least high + 2 entries; bits above 23 are dropped.
        int high = input >> 16 & 0xFF;
        // Example: 0x28000 gives high 2 and low 0x8000, so the result is half of table[2] plus
        // half of table[3], each product shifted back to 16.16 in 64 bits.
        int low =  input & 0xFFFF;

        // Interpolate between neighbouring table entries
        return ((((FixedMath.table[high] ^ 0x10000 - low) & 0x8000000) != 0
                    ? -(int)((long)-FixedMath.table[high] * (0x10000 - low) >> 16)
                    : (int)((long)FixedMath.table[high] * (0x10000 - low) >> 16))
             + (((FixedMath.table[high + 1] ^ low) & 0x8000000) != 0
                    ? -(int)((long)-FixedMath.table[high + 1] * low >> 16)
                    : (int)((long)FixedMath.table[high + 1] * low >> 16)));
    }

    public static final int sqrt(int number)
    {
        int result = 0;
        long temp = 0;
        // drop is the trial increment, starting at the larger of the input and 1.0; each pass adds
        // it to result if the square of (result + drop) still fits within what is left of the
        // input.
        int drop =  number > 0x10000 ? number : 0x10000;

        do
        {
            // temp is (result + drop) squared minus result squared, which is drop * (2 * result +
            // drop) >> 16, computed in a long so the product cannot overflow.
            if ((temp = ((long)drop * (result + result + drop)) >> 16) <= number)
            {
                 number -= temp;
                 result += drop;
            }
        }
        while ((drop >>= 1) != 0 && number > 0);

        // Example: 0x40000 (4.0). A drop of 4.0 needs 16.0, which is too big; a drop of 2.0 needs
        // 4.0, so result becomes 2.0 and the zero remainder ends the loop. Zero or negative input
        // returns 0.
        return result;
    }

    public static final int parseFixed(String value)
    {
        long number = 0;
        // exp stays 0 until a '.' sets it to 1, then gains a factor of 10 for each later digit, so
        // it ends as the divisor for the digits after the point.
        int exp = 0;
        boolean sign = false;

        for (int i = 0; i < value.length(); i++)
        {
            char digit = value.charAt(i);

            // A '-' anywhere negates the whole value, and any character other than a digit, '.' or
            // '-' is skipped.
            if (digit == '.')
                exp = 1;
            else if (digit == '-')
                sign = true;

            else if ((digit >= '0') && (digit <= '9'))
            {
                number *= 10;
                exp *= 10;

                number += digit - '0';
            }
        }

        if (sign)
            number = -number;

        // Example: "-1.25" gives number -125 and exp 100, so (-125 << 16) / 100 = -81920, which is
        // -1.25 in 16.16. With no digits after the point exp is 0 or 1 and the integer is shifted
        // directly, so "3" and "3." both give 196608.
        if (exp > 1)
            return (int)(((long)(int)number << 16) / exp);

        return (int)number < 0 ? -(-(int)number << 16) : (int)number << 16;
    }

    // Vectors
    // =======

    public static final int normalizeVector( int[] input, int[] vector )
    {
        // Squared length in 16.16, kept as a long: each component is squared in 64 bits and
        // shifted down by 16. input and vector may be the same array, because every branch reads a
        // component before it writes that output slot.
        final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
        final long vsq2 = (vector[1] * (long)vector[1]) >> 16;
        final long vsq3 = (vector[2] * (long)vector[2]) >> 16;

        final long vsqLong = vsq1 + vsq2 + vsq3;
        final int vsq  = (int)vsqLong;

        //vector is at (or very near) the origin
        if( vsqLong <= 16 )
        {
            // A squared length of at most 16 raw units counts as zero: the outputs are zeroed and
            // 0 is returned, so there is no division by a near-zero root.
            input[2] = 0;
            input[1] = 0;
            input[0] = 0;
            return 0;
        }
        //quantity is pretty small
        else if ( vsqLong < 2097152 )
        {
            // Below 2097152 (32.0) the components are scaled by 32 before squaring, so the root
            // keeps more fraction bits; the scale cancels out of the unit vector, and the length
            // is shifted back by 5.
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] << 5) : (vector[0] << 5),
                (vector[1] < 0)? -(-vector[1] << 5) : (vector[1] << 5),
                (vector[2] < 0)? -(-vector[2] << 5) : (vector[2] << 5)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );
            final int vsq3b = (int)((vector2[2] * (long)vector2[2]) >> 16 );

            final int vsqSum = vsq1b + vsq2b + vsq3b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);
            // The reciprocal of the length in 16.16 is 2^32 / length. Example with (3.0, 4.0, 0):
            // the squared length 25.0 takes this branch, the scaled components 96.0 and 128.0 give
            // a root of about 160.0 and an inverse of about 409, so the outputs are about 0.6 and
            // 0.8 and the return is about 5.0.
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[2] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[2] = (negative)? -((int)((-vector2[2] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[2] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt >> 5;
        }
        //quantity is really large
        else if ( vsqLong > Integer.MAX_VALUE )
        {
            // Above Integer.MAX_VALUE the squared length would not fit the int taken by sqrt, so
            // the components are divided by 256 first and the root is multiplied back by 256,
            // losing their low 8 bits.
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] >> 8) : (vector[0] >> 8),
                (vector[1] < 0)? -(-vector[1] >> 8) : (vector[1] >> 8),
                (vector[2] < 0)? -(-vector[2] >> 8) : (vector[2] >> 8)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );
            final int vsq3b = (int)((vector2[2] * (long)vector2[2]) >> 16 );

            final int vsqSum = vsq1b + vsq2b + vsq3b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[2] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[2] = (negative)? -((int)((-vector2[2] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[2] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt << 8;
        }
        //quantity is really normal
        else
        {
            // Between those bounds, the int squared length goes straight to sqrt and the
            // components are used unscaled.
            final int vsqSqrt = FixedMath.sqrt(vsq);
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[1] * (long)vsqSqrtInv) >> 16));

            negative = ((vector[2] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[2] = (negative)? -((int)((-vector[2] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[2] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt;
        }
    }

    /**
     * Uses the same three ranges and scaling as normalizeVector, but for two components, and
     * returns only the 16.16 length; squared lengths up to 16 raw units return 0.
     */
    public static final int vectorLength( int[] vector )
    {
        final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
        final long vsq2 = (vector[1] * (long)vector[1]) >> 16;

        final long vsqLong = vsq1 + vsq2;
        final int vsq  = (int)vsqLong;

        //vector is at (or very near) the origin
        if( vsqLong <= 16 )
        {
            return 0;
        }
        //quantity is pretty small
        else if ( vsqLong < 2097152 )
        {
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] << 5) : (vector[0] << 5),
                (vector[1] < 0)? -(-vector[1] << 5) : (vector[1] << 5)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );

            final int vsqSum = vsq1b + vsq2b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);

            return vsqSqrt >> 5;
        }
        //quantity is really large
        else if ( vsqLong > Integer.MAX_VALUE )
        {
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] >> 8) : (vector[0] >> 8),
                (vector[1] < 0)? -(-vector[1] >> 8) : (vector[1] >> 8)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );

            final int vsqSum = vsq1b + vsq2b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);

            return vsqSqrt << 8;
        }
        //quantity is really normal
        else
        {
            return FixedMath.sqrt(vsq);
        }
    }

    /**
     * Two-component form of normalizeVector: it writes the unit vector into input[0] and input[1]
     * and returns the length, zeroing both for a near-zero vector; input may also be vector.
     */
    public static final int normalizeVector2D( int[] input, int[] vector )
    {
        final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
        final long vsq2 = (vector[1] * (long)vector[1]) >> 16;

        final long vsqLong = vsq1 + vsq2;
        final int vsq  = (int)vsqLong;

        //vector is at (or very near) the origin
        if( vsqLong <= 16 )
        {
            input[1] = 0;
            input[0] = 0;
            return 0;
        }
        //quantity is pretty small
        else if ( vsqLong < 2097152 )
        {
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] << 5) : (vector[0] << 5),
                (vector[1] < 0)? -(-vector[1] << 5) : (vector[1] << 5)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );

            final int vsqSum = vsq1b + vsq2b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt >> 5;
        }
        //quantity is really large
        else if ( vsqLong > Integer.MAX_VALUE )
        {
            int[] vector2 = {
                (vector[0] < 0)? -(-vector[0] >> 8) : (vector[0] >> 8),
                (vector[1] < 0)? -(-vector[1] >> 8) : (vector[1] >> 8)
            };

            final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
            final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );

            final int vsqSum = vsq1b + vsq2b;

            final int vsqSqrt = FixedMath.sqrt(vsqSum);
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt << 8;
        }
        //quantity is really normal
        else
        {
            final int vsqSqrt = FixedMath.sqrt(vsq);
            final int vsqSqrtInv = (int)((1L << 32) / vsqSqrt);

            boolean negative = ((vector[0] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[0] = (negative)? -((int)((-vector[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[0] * (long)vsqSqrtInv) >> 16));

            negative = ((vector[1] ^ vsqSqrtInv) & (1 << 27)) != 0;

            input[1] = (negative)? -((int)((-vector[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[1] * (long)vsqSqrtInv) >> 16));

            return vsqSqrt;
        }
    }
} // End of FixedMath.java class
