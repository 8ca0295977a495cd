package fennevio.apps.blacklist.ui.base;

/**
 * Has no members. The holder types live in the ViewHolders$ classes.
 */
public class ViewHolders 
{
}
