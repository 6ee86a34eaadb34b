package unnamed;

//
// Fixed point (16.16) vector helpers
//

public final class FixedMath2 {
  
  /**
   * Writes the 16.16 unit vector of a 3-component vector into input and returns its length, also
   * in 16.16. The squared length selects one of four ranges so that every int step stays within 32
   * bits.
   */
  public static final int normalizeVector( int[] input, int[] vector ) {
    
    final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
    final long vsq2 = (vector[1] * (long)vector[1]) >> 16;
    final long vsq3 = (vector[2] * (long)vector[2]) >> 16;
    
    final long vsqLong = vsq1 + vsq2 + vsq3;
    final int vsq  = (int)vsqLong;
    
    //vector is at (or very near) the origin
    if( vsqLong <= 16 ) {
      // A squared length of at most 16 (16/65536) is treated as zero, which also keeps the
      // division below from seeing a length of 0.
      input[2] = 0;
      input[1] = 0;
      input[0] = 0;
      return 0;
    } 
    //quantity is pretty small
    else if ( vsqLong < 2097152 ) {
      
      // Components are scaled by 32, so the squared sum grows by 1024 and stays below 2^31 because
      // vsqLong < 2^21. The length is shifted back by 5. The unit vector needs no correction
      // because scaling does not change direction.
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
      // 2^32 / length is 1/length in 16.16. A length of 2.0 (131072) gives 32768, which is 0.5.
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
      boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));
      
      negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));      
      
      negative = ((vector2[2] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[2] = (negative)? -((int)((-vector2[2] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[2] * (long)vsqSqrtInv) >> 16));
      
      return vsqSqrt >> 5;
    }
    //quantity is really large
    else if ( vsqLong > Integer.MAX_VALUE ) {
      
      // Scaling down by 256 divides the squared sum by 65536 so it fits an int. Example: x = 256.0
      // (2^24) squares to 2^32. Scaled, x is 2^16, its square is 1.0 and its sqrt is 1.0, and << 8
      // gives 256.0 back. Negatives are shifted by magnitude, so they truncate toward zero: -300
      // becomes -1, not -2.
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
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
      boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));
      
      negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));      
      
      negative = ((vector2[2] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[2] = (negative)? -((int)((-vector2[2] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[2] * (long)vsqSqrtInv) >> 16));
      
      return vsqSqrt << 8;
    }
    //quantity is really normal
    else {
      // vsq equals vsqLong here, because this branch only runs up to Integer.MAX_VALUE.
      final int vsqSqrt = FixedMath.sqrt(vsq);
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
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
   * Length of the x and y components only, using the same four ranges. vector[2] is ignored.
   */
  public static final int vectorLength( int[] vector ) {
    
    final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
    final long vsq2 = (vector[1] * (long)vector[1]) >> 16;
    
    final long vsqLong = vsq1 + vsq2;
    final int vsq  = (int)vsqLong;
    
    //vector is at (or very near) the origin
    if( vsqLong <= 16 ) {
      return 0;
    } 
    //quantity is pretty small
    else if ( vsqLong < 2097152 ) {
      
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
    else if ( vsqLong > Integer.MAX_VALUE ) {
      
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
    else {
      return FixedMath.sqrt(vsq);      
    }
  } 
  
  
  /**
   * Two-component form of normalizeVector, with the same ranges and scaling.
   */
  public static final int normalizeVector2D( int[] input, int[] vector ) {
    
    final long vsq1 = (vector[0] * (long)vector[0]) >> 16;
    final long vsq2 = (vector[1] * (long)vector[1]) >> 16;
    
    final long vsqLong = vsq1 + vsq2;
    final int vsq  = (int)vsqLong;
    
    //vector is at (or very near) the origin
    if( vsqLong <= 16 ) {
      input[1] = 0;
      input[0] = 0;
      return 0;
    } 
    //quantity is pretty small
    else if ( vsqLong < 2097152 ) {
      
      int[] vector2 = {      
        (vector[0] < 0)? -(-vector[0] << 5) : (vector[0] << 5),
        (vector[1] < 0)? -(-vector[1] << 5) : (vector[1] << 5)
      };
      
      final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
      final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );
      
      final int vsqSum = vsq1b + vsq2b;
      
      final int vsqSqrt = FixedMath.sqrt(vsqSum);
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
      boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));
      
      negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));      
      
      return vsqSqrt >> 5;
    }
    //quantity is really large
    else if ( vsqLong > Integer.MAX_VALUE ) {
      
      int[] vector2 = {      
        (vector[0] < 0)? -(-vector[0] >> 8) : (vector[0] >> 8),
        (vector[1] < 0)? -(-vector[1] >> 8) : (vector[1] >> 8)
      };
      
      final int vsq1b = (int)((vector2[0] * (long)vector2[0]) >> 16 );
      final int vsq2b = (int)((vector2[1] * (long)vector2[1]) >> 16 );
      
      final int vsqSum = vsq1b + vsq2b;
      
      final int vsqSqrt = FixedMath.sqrt(vsqSum);
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
      boolean negative = ((vector2[0] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[0] = (negative)? -((int)((-vector2[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[0] * (long)vsqSqrtInv) >> 16));
      
      negative = ((vector2[1] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[1] = (negative)? -((int)((-vector2[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector2[1] * (long)vsqSqrtInv) >> 16));      
      
      return vsqSqrt << 8;
    }
    //quantity is really normal
    else {
      final int vsqSqrt = FixedMath.sqrt(vsq);
      final int vsqSqrtInv = (int)((1L << 32) / (long)(vsqSqrt));
      
      boolean negative = ((vector[0] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[0] = (negative)? -((int)((-vector[0] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[0] * (long)vsqSqrtInv) >> 16));
      
      negative = ((vector[1] ^ vsqSqrtInv) & (1 << 27)) != 0;
      
      input[1] = (negative)? -((int)((-vector[1] * (long)vsqSqrtInv) >> 16)) : ((int)((vector[1] * (long)vsqSqrtInv) >> 16));      
      
      return vsqSqrt;
    }
  }
  
}
