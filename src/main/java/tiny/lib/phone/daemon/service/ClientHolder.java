/*
 * Holds the one shared PhoneDaemonClient that PhoneDaemonClient.getInstance returns.
 */
package tiny.lib.phone.daemon.service;

class ClientHolder
{
	private ClientHolder()
	{
	}

	static PhoneDaemonClient instance = new PhoneDaemonClient(false);
}
