// Stand-in for Alfresco's TransactionService.
package org.alfresco.service.transaction;

import org.alfresco.repo.transaction.RetryingTransactionHelper;

public interface TransactionService
{
    RetryingTransactionHelper getRetryingTransactionHelper();
}
