package fennevio.apps.blacklist.utils;

/**
 * start and end are inclusive item indices of one run. value is its representative item.
 */
class Run< E >
{
    int  start;
    int  end;
    E    value;
}
