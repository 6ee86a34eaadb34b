package unnamed;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for 16.16 fixed-point values, where 0x10000 is 1.0.
 */
public final class FixedMath
{
    // Properties
    public static int[] table = null;
    public static int[] coeffs = null;

    // Math
    // ====

    public static final void loadTables()
    {
        // math.bin holds a short count, that many ints, two more shorts, and then their sum of
        // ints. An IOException leaves the arrays partly filled.
        InputStream inputStream = Application.instance.getClass().getResourceAsStream("/math.bin");
        DataInputStream table = new DataInputStream(inputStream);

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

    /**
     * Bits 16-23 index the table and the low 16 bits interpolate towards the next entry. Input
     * 0x28000 averages table[2] and table[3]. High index 255 reads table[256].
     */
    public static final int multiply(int input)
    {
        int high = input >> 16 & 0xFF;
        int low =  input & 0xFFFF;

        // Interpolate between neighbouring table entries
        return ((((FixedMath.table[high] ^ 0x10000 - low) & 0x8000000) != 0
                    ? -(int)((long)-FixedMath.table[high] * (0x10000 - low) >> 16)
                    : (int)((long)FixedMath.table[high] * (0x10000 - low) >> 16))
             + (((FixedMath.table[high + 1] ^ low) & 0x8000000) != 0
                    ? -(int)((long)-FixedMath.table[high + 1] * low >> 16)
                    : (int)((long)FixedMath.table[high + 1] * low >> 16)));
    }

    /**
     * Finds the result bit by bit so that result*result >> 16 approximates the input. Input
     * 0x40000 (4.0) gives 0x20000 (2.0), and zero or negative input gives 0.
     */
    public static final int sqrt(int number)
    {
        int result = 0;
        long temp = 0;
        int drop =  number > 0x10000 ? number : 0x10000;

        do
        {
            if ((temp = ((long)drop * (result + result + drop)) >> 16) <= number)
            {
                 number -= temp;
                 result += drop;
            }
        }
        while ((drop >>= 1) != 0 && number > 0);

        return result;
    }

    /**
     * Reads digits, '.' and '-' and skips every other character. A '-' anywhere negates. "1.5"
     * gives number 15 and exp 10, so (15 << 16) / 10 = 0x18000. "3." returns 3 << 16.
     */
    public static final int parseFixed(String value)
    {
        long number = 0;
        int exp = 0;
        boolean sign = false;

        for (int i = 0; i < value.length(); i++)
        {
            char digit = value.charAt(i);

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

        if (exp > 1)
            return (int)(((long)(int)number << 16) / exp);

        return (int)number < 0 ? -(-(int)number << 16) : (int)number << 16;
    }
} // End of FixedMath.java class
