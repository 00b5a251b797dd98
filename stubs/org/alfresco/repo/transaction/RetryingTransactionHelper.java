// Stand-in for Alfresco's RetryingTransactionHelper: runs the callback once, with no transaction.
package org.alfresco.repo.transaction;

public class RetryingTransactionHelper
{
    public interface RetryingTransactionCallback<R>
    {
        R execute() throws Throwable;
    }

    /**
     * readOnly and requiresNew are ignored here; Alfresco applies both.
     */
    public <R> R doInTransaction(RetryingTransactionCallback<R> callback, boolean readOnly, boolean requiresNew)
    {
        try
        {
            return callback.execute();
        }
        catch (RuntimeException | Error e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new RuntimeException(e);
        }
    }
}
