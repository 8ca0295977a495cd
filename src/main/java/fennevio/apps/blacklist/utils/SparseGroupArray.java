/*
 * Maps int keys to values in two parallel arrays kept sorted by key, so lookups use binary search
 * and inserts shift the tail. append is the fast path for a key above every stored key and
 * otherwise falls back to put. Slots holding the DELETED sentinel read as absent and are squeezed
 * out by gc before a full array grows. indexOfKey returns the stored key nearest the one asked
 * for, not an array index, or -1 when the array is empty.
 */
package fennevio.apps.blacklist.utils;

import tiny.lib.misc.utils.ArrayUtils;

public class SparseGroupArray< E >
{
    /**
     * Sentinel compared by identity; a slot holding it counts as absent in get, and put can reuse
     * it.
     */
    private static final Object DELETED = new Object();

    /**
     * Checked before growing and before indexOfKey; gc clears it.
     */
    private boolean             garbage = false;
    private int[]               keys;
    private Object[]            values;
    private int                 count;

    public SparseGroupArray( int initialCapacity )
    {
        initialCapacity = ArrayUtils.alignWords( initialCapacity );

        keys = new int[ initialCapacity ];
        values = new Object[ initialCapacity ];
        count = 0;
    }

    public SparseGroupArray()
    {
        this( 10 );
    }

    public E get( int key )
    {
        return get( key, null );
    }

    public E get( int key, E val )
    {
        int pos = binarySearch( keys, 0, count, key );
        return pos < 0 || values[ pos ] == DELETED ? val : (E)values[ pos ];
    }

    private void gc()
    {
        // Moves live entries to the front in key order, over any DELETED slots, then lowers count;
        // the arrays keep their length.
        int n = count;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for ( int i = 0; i < n; i++ )
        {
            Object val = values[ i ];

            if ( val != DELETED )
            {
                if ( i != o )
                {
                    keys[ o ] = keys[ i ];
                    values[ o ] = val;
                }

                o++;
            }
        }

        garbage = false;
        count = o;
    }

    public void put( int key, E val )
    {
        int pos = binarySearch( keys, 0, count, key );

        if ( pos >= 0 )
        {
            values[ pos ] = val;
        }
        else
        {
            pos = ~pos;

            // A DELETED slot at the insertion point can take the new key without a shift, because
            // the order stays sorted.
            if ( pos < count && values[ pos ] == DELETED )
            {
                keys[ pos ] = key;
                values[ pos ] = val;
            }
            else
            {
                if ( garbage && count >= keys.length )
                {
                    gc();

                    // Search again because indices may have changed.
                    pos = ~binarySearch( keys, 0, count, key );
                }

                // Grows both arrays to ArrayUtils.alignWords(count + 1) slots and copies them
                // whole.
                if ( count >= keys.length )
                {
                    int n = ArrayUtils.alignWords( count + 1 );

                    int[] nkeys = new int[ n ];
                    Object[] nvalues = new Object[ n ];

                    System.arraycopy( keys, 0, nkeys, 0, keys.length );
                    System.arraycopy( values, 0, nvalues, 0, values.length );

                    keys = nkeys;
                    values = nvalues;
                }

                // Opens the insertion point by shifting the tail one slot right; inserting 5 into
                // keys [2,9] moves 9 up.
                if ( count - pos != 0 )
                {
                    System.arraycopy( keys, pos, keys, pos + 1, count - pos );
                    System.arraycopy( values, pos, values, pos + 1, count - pos );
                }

                keys[ pos ] = key;
                values[ pos ] = val;
                count++;
            }
        }
    }

    public int indexOfKey( int key )
    {
        if ( garbage )
            gc();

        return findClosest( keys, 0, count, key );
    }

    public void append( int key, E val )
    {
        // A key that is not above the last one would break the order, so put finds its place and
        // overwrites an equal key.
        if ( count != 0 && key <= keys[ count - 1 ] )
        {
            put( key, val );
            return;
        }

        if ( garbage && count >= keys.length )
            gc();

        int pos = count;

        if ( pos >= keys.length )
        {
            int n = ArrayUtils.alignWords( pos + 1 );

            int[] nkeys = new int[ n ];
            Object[] nvalues = new Object[ n ];

            System.arraycopy( keys, 0, nkeys, 0, keys.length );
            System.arraycopy( values, 0, nvalues, 0, values.length );

            keys = nkeys;
            values = nvalues;
        }

        keys[ pos ] = key;
        values[ pos ] = val;
        count = pos + 1;
    }

    private static int binarySearch( int[] a, int start, int len, int key )
    {
        // low and high start one past each end, so the loop ends with high on the first key not
        // below the search key. With keys [2,5,9], key 5 returns 1, key 6 returns ~2 and key 10
        // returns ~3.
        int high = start + len, low = start - 1, guess;

        while ( high - low > 1 )
        {
            guess = ( high + low ) / 2;

            if ( a[ guess ] < key )
                low = guess;
            else
                high = guess;
        }

        if ( high == start + len )
            high = ~( start + len );
        else if ( a[ high ] != key )
            high = ~high;

        return high;
    }

    private static int findClosest( final int[] a, final int start, final int len, final int key )
    {
        int result = -1;

        if ( len == 0 )
            return result;

        int high = start + len, low = start - 1, guess = 0;

        while ( high - low > 1 )
        {
            guess = ( high + low ) / 2;

            if ( a[ guess ] < key )
                low = guess;
            else
                high = guess;
        }

        // When the key is above every stored key, the last guess is the top index, so the largest
        // key is returned.
        if ( high == start + len )
            result = a[ guess ];
        else if ( a[ high ] == key )
            result = a[ high ];
        else
        {
            // find closest
            if ( low >= len )
                low = len - 1;

            if ( high >= len )
                high = len - 1;

            if ( low < 0 )
                low = 0;

            if ( high < 0 )
                high = 0;

            // Otherwise it returns the nearer neighbour, with ties going to the lower one: with
            // keys [0,1,2,10], key 7 gives 10 and key 6 gives 2.
            result = key - a[ low ] > a[ high ] - key ? a[ high ] : a[ low ];
        }

        return result;
    }
}
