/*
 * Shows a list as a read-only list of groups. A group is a run of adjacent items with equal
 * extracted keys, and one of its items stands for it. Groups are found lazily: a get looks up the
 * nearest cached run in a SparseGroupArray keyed by group number and scans items outward from it.
 * The reported size is fixed when the constructor gets a non-negative cursor position; otherwise
 * it grows and shrinks as gets succeed or return null.
 */
package fennevio.apps.blacklist.utils;

import java.util.Comparator;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReadOnlyList;

public class LazyGroupingCursorCollection< E > extends ReadOnlyList< E >
{
    private List< E >               items;

    private KeyExtractor< E >       keyExtractor;

    private Comparator< E >         comparator;

    /**
     * Cached runs keyed by group number, seeded with group 0 and extended one number at a time.
     */
    private SparseGroupArray< Run< E >> groups;

    /**
     * When non-negative, this is the fixed group count reported as size; when negative, the count
     * is not yet known.
     */
    int upperBound;

    /**
     * Size that is reported while upperBound is negative.
     */
    int                             lowerBound;

    /**
     * Item count taken once at construction. A group number at or above it cannot exist, because
     * each group holds at least one item.
     */
    int                             size         = 0;

    public LazyGroupingCursorCollection( final List< E > items, final KeyExtractor< E > keyExtractor, final int cursorPos,
            final Comparator< E > comparator )
    {
        Logger.logFormat( "LazyGroupingCursorCollection.LazyGroupingCursorCollection(initSize = %d)", cursorPos );

        this.items = items;
        this.keyExtractor = keyExtractor;
        size = items.size();
        this.comparator = comparator;
        groups = new SparseGroupArray< Run< E >>();

        // A negative cursorPos leaves the count unknown, so a non-empty list starts by reporting
        // size 1 through lowerBound and an empty list reports 0.
        if ( cursorPos < 0 )
        {
            if ( items.size() == 0 )
            {
                lowerBound = 0;
                upperBound = 0;
            }
            else
            {
                upperBound = -1;
                lowerBound = 1;
            }
        }
        else
            lowerBound = upperBound = cursorPos;

    }

    @ Override
    public synchronized E get( final int position )
    {
        E ret = getGroupItem( position );

        // While upperBound is negative, a non-null get of the last position grows the reported
        // size by one, and a null get cuts it to that position.
        if ( ret == null )
            lowerBound = Math.min( lowerBound, position );
        else if ( upperBound < 0 )
            lowerBound = Math.max( lowerBound, position + 2 );

        return ret;
    }

    public synchronized E getGroupItem( final int position )
    {
        E ret = null;

        if ( position < size )
        {
            // indexOfKey gives the cached group number closest to position, or -1 when nothing is
            // cached yet.
            int index = groups.indexOfKey( position );

            if ( index == position )
                ret = groups.get( position ).value;
            else
            {
                // scanFirstGroup reads item 0, which position < size guarantees exists here.
                if ( index < 0 )
                {
                    // scan to the first position
                    scanFirstGroup();
                    index = 0;

                    if ( index == position )
                        return groups.get( position ).value;
                }

                if ( index > position )
                {
                    //=== extend down ===
                    if ( extendDown( index, position ) )
                        ret = groups.get( position ).value;
                }
                else
                {
                    // extend up, index < position
                    if ( extendUp( index, position ) )
                        ret = groups.get( position ).value;
                }
            }
        }

        return ret;
    }

    private boolean isOrdered( E a, E b )
    {
        // Only a strict increase replaces a run's representative, so each run keeps its greatest
        // item by the comparator, the earliest among equals. With no comparator, a run keeps the
        // item it was created with.
        return comparator != null && comparator.compare( a, b ) < 0;
    }

    // ------------------------------------------------------------------------
    // Helper
    // ------------------------------------------------------------------------

    private void scanFirstGroup()
    {
        // get the first group
        Run< E > mru = new Run< E >();
        mru.value = items.get( 0 );
        mru.start = 0;
        mru.end = 0;
        groups.append( 0, mru );

        for ( int i = 1, s = size; i < s; ++i )
        {
            E item = items.get( i );
            if ( !keysEqual( mru.value, item ) )
                break;

            if ( isOrdered( mru.value, item ) )
                mru.value = item;

            mru.end = i;
        }
    }

    private boolean extendDown( int index, final int position )
    {
        Run< E > mru = groups.get( index );
        for ( int i = mru.start - 1; i >= 0; --i )
        {
            E item = items.get( i );

            if ( keysEqual( item, mru.value ) )
            {
                mru.start = i;

                if ( isOrdered( mru.value, item ) )
                    mru.value = item;
            }
            else
            {
                // Once the scan has gone below position, a key change ends it instead of opening
                // another run.
                if ( index < position )
                    break;

                // new group
                mru = new Run< E >();
                mru.end = i;
                mru.value = item;
                mru.start = i;

                groups.append( --index, mru );
            }
        }
        return index <= position;
    }

    /**
     * Scans on past the requested group, opening new runs, and stops at the first key change after
     * a run beyond position exists, so the requested run is complete. For example, keys A,A,B,C,C
     * with position 1 cache runs [0,1], [2,2] and [3,4] and return true.
     */
    private boolean extendUp( int index, final int position )
    {
        Run< E > mru = groups.get( index );
        for ( int i = mru.end + 1, s = size; i < s; ++i )
        {
            E item = items.get( i );
            if ( keysEqual( item, mru.value ) )
            {
                if ( isOrdered( mru.value, item ) )
                    mru.value = item;

                mru.end = i;
            }
            else
            {
                if ( index > position )
                    break;

                // new group
                mru = new Run< E >();
                mru.end = i;
                mru.value = item;
                mru.start = i;

                groups.append( ++index, mru );
            }
        }

        return index >= position;
    }

    private boolean keysEqual( E a, E b )
    {
        return valuesEqual( keyExtractor.extract( a ), keyExtractor.extract( b ) );
    }

    private boolean valuesEqual( Object a, Object b )
    {
        // Two null keys match; if only a is null, b.equals(null) decides.
        if ( a == b && a == null )
            return true;

        return a != null ? a.equals( b ) : b.equals( a );
    }

    @ Override
    protected int computeSize()
    {
        return upperBound >= 0 ? upperBound : lowerBound;
    }
}
