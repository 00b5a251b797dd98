// Stand-in for Alfresco's AuthenticationUtil: runs the work as it is, with no user switch.
package org.alfresco.repo.security.authentication;

import org.alfresco.repo.transaction.RetryingTransactionHelper;

public class AuthenticationUtil
{
    public interface RunAsWork<R>
    {
        R doWork() throws Exception;
    }

    public static <R> R runAsSystem(RunAsWork<R> work)
    {
        return new RetryingTransactionHelper().doInTransaction(work::doWork, false, false);
    }
}
