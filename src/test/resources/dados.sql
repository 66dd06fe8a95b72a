-- users 1 to 3 can chat, 4 has no pessoa, 5 is of another type, 6 is hidden from the chat
INSERT INTO CAD_PESSOA (NOME_PES, ID_ARQFOTO_PES) VALUES ('Maria Souza', 11), ('João Lima', 12), ('Ana Reis', NULL), ('Sistema', NULL), ('Oculto', NULL);
INSERT INTO AUT_USUARIO (LOGIN_USR, ONLINE_USR, TIPO_USR, ID_PES_USR) VALUES
    ('maria', 'N', 0, 1), ('joao', 'N', 0, 2), ('ana', 'N', 0, 3), ('sem.pessoa', 'N', 0, NULL), ('sistema', 'N', 1, 4), ('oculto', 'N', 0, 5);
INSERT INTO AUT_BLOQUEIO (CHAVE_BLQ, DESCRICAO_BLQ) VALUES ('OCULTAR_USUARIO_CHAT', 'Oculta o usuário no chat');
INSERT INTO AUT_BLOQUEIO_USUARIO (ID_BLQ_BLU, ID_USR_BLU) VALUES (1, 6);
-- an old conversation between 5 and 6
INSERT INTO DOC_CHAT_ROOM (ID_CTR_CTR, ID_SENDER_CTR, ID_RECIPIENT_CTR) VALUES (2, 5, 6), (1, 6, 5);
INSERT INTO DOC_CHAT_MESSAGE (ID_CTR_CTM, LIDO_CTM, MESSAGE_CTM, DTA_INC_CTM, TIPO_MENSAGEM_CTM) VALUES (1, 1, 'Antiga', '2000-01-01 00:00:00', 0);
